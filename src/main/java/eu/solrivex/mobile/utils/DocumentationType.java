/*
 * Enumerates documentation kinds, each carrying a fixed integer code (0, 1, 2) returned by
 * getDocumentationType.
 */
package eu.solrivex.mobile.utils;

public enum DocumentationType {
        SKS(0), Image(1), Undefined(2);
        private int documentationType;

        private DocumentationType(int documentationType){
            this.documentationType = documentationType;
        }

        public int getDocumentationType(){
            return documentationType;
        }
    }
