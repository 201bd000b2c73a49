// Stand-in for io.tpa.tpalib.CrashHandling of the TPA crash-reporting SDK, which is published only
// in its maker's own repository: the crash-handling modes Global.initialize chooses from.
package io.tpa.tpalib;

public enum CrashHandling {
    DISABLED,
    ALWAYS_ASK
}
