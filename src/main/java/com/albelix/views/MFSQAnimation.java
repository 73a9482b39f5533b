/*
 * Builds a hex MD5 digest from the string values of two enums; TriangleView uses the result as an
 * AES key. getAllAnimations reverses each MFSQAnimationType value and appends each
 * MFRountedImgeType value unchanged. It joins all eight pieces with no separator and hashes the
 * bytes. It returns the 32-character lowercase hex digest, or an empty string if MD5 is
 * unavailable.
 */
package com.albelix.views;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class MFSQAnimation
{
    public String getAllAnimations()
    {
        List<String> values = new ArrayList<String>();
        for (int index = 0; index < MFSQAnimationType.allValues.length; index ++)
        {
            StringBuilder outStringBuilder = new StringBuilder();
            outStringBuilder.append(MFSQAnimationType.allValues[index].stringValue);
            // Reverses the characters of each value; for example "ab" becomes "ba".
            String outString = outStringBuilder.reverse().toString();
            values.add(outString);
        }

        for (int index = 0; index < MFRountedImge.MFRountedImgeType.allValues.length; index ++)
        {
            values.add(MFRountedImge.MFRountedImgeType.allValues[index].toString());
        }

        String inString = TextUtils.join("", values);
        // getBytes uses the platform default charset.
        byte[] byte_ = inString.getBytes();

        String ret = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(byte_);
            byte[] messageDigestMD5 = messageDigest.digest();

            StringBuilder stringBuffer = new StringBuilder();
            for (byte b : messageDigestMD5) {
                // Masking to 0..255 stops negative bytes from sign-extending; for example -1 gives
                // "ff", not "ffffffff". The loop then pads single digits, so 0x0a becomes "0a".
                String bytes = Integer.toHexString(0xFF & b);
                while (bytes.length() < 2) {
                    bytes = "0" + bytes;
                }
                stringBuffer.append(bytes);
            }
            ret = stringBuffer.toString();
        } catch (NoSuchAlgorithmException exception) {
            exception.printStackTrace();
        }

        return ret;
    }

    /**
     * getAllAnimations reads stringValue directly rather than through toString. The order of
     * allValues sets the order of the digest input.
     */
    public enum MFSQAnimationType {
        moveIn("7h","7h"),
        moveInLeft("dK","dK"),
        moveInRight("cO","cO"),
        moveOut("Em","Em");

        private String stringValue;

        private MFSQAnimationType(String toString,String alternativeSource)
        {
            this.stringValue = toString;
        }

        @Override
        public String toString() {
            return this.stringValue;
        }

        static MFSQAnimationType[] allValues = new MFSQAnimationType[]{
                moveIn,
                moveInLeft,
                moveInRight,
                moveOut
        };

    }
}
