/*
 * Defines four image types, each carrying a two-letter string that toString returns; MFSQAnimation
 * reads these strings as part of its digest input.
 */
package com.albelix.views;

public class MFRountedImge
{

    public enum MFRountedImgeType {
        plain("RE","RE"),
        border("BL","BL"),
        shadow("YE","YE"),
        oval("CY","CY");

        private String stringValue;

        private MFRountedImgeType(String toString,String alternativeSource)
        {
            this.stringValue = toString;
        }

        @Override
        public String toString() {
            return this.stringValue;
        }

        /**
         * MFSQAnimation walks this array in order, so reordering it changes the digest.
         */
        static MFRountedImgeType[] allValues = new MFRountedImgeType[]{
                plain,
                border,
                shadow,
                oval
        };

    }

}
