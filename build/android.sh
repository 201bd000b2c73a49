#!/bin/sh
# Unpacks the classes of the .aar libraries on the class path into target/classes and their
# resources into target/aar, then has aapt write R.java and the resource package the app runs with.
set -e
cd "$(dirname "$0")/.."
mkdir -p target/classes target/aar target/generated-sources/r target/test-classes/com/android/tools
res="-S src/main/res"; pkgs=""
for a in $(tr ":" " " < target/aars.txt); do
  case "$a" in *.aar)
    n=$(basename "$a" .aar); d=target/aar/$n
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d target/classes
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      res="$res -S $d/res"
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      pkgs="$pkgs${pkgs:+:}$p"
    fi;;
  esac
done
aapt package -f -m --auto-add-overlay ${pkgs:+--extra-packages $pkgs} -J target/generated-sources/r \
  -M src/main/AndroidManifest.xml $res -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
printf 'android_resource_apk=%s/target/resources.ap_\nandroid_merged_manifest=%s/src/main/AndroidManifest.xml\n' "$(pwd)" "$(pwd)" \
  > target/test-classes/com/android/tools/test_config.properties
# the app's own Manifest.java (its permission constant) is checked in; aapt's copy would clash with it
rm -f target/generated-sources/r/eu/solrivex/mobile/Manifest.java
