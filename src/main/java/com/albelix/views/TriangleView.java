/*
 * Loads a byte sequence from the raw JSON resource "directions" and decrypts it with AES,
 * returning the plaintext as a String. The key is the MFSQAnimation digest. getPathAtIndex builds
 * the ciphertext bytes for an index, and animateWithDuration derives the key, decrypts and
 * converts. Most failures are printed and become an empty string here, or null from
 * getPathAtIndex.
 */
package com.albelix.views;

import android.util.Log;

import com.albelix.myfitapplib.App;
import com.albelix.tckempen.R;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TriangleView
{
    // Decrypts the bytes stored at the given index with an AES key derived from MFSQAnimation
    public String animateWithDuration(int index) {
        byte[] animation = getPathAtIndex(index);
        try {
            String animationString = "";
            if (animation != null) {
                MFSQAnimation mfSQAnimation = new MFSQAnimation();
                // The 32 hex characters give 32 key bytes, so SecretKeySpec holds an AES-256 key.
                String secret_Key = mfSQAnimation.getAllAnimations();
                byte[] secret_key = secret_Key.getBytes();
                SecretKeySpec secretKeySpec = new SecretKeySpec(secret_key, "AES");
                Cipher cipher = null;
                try {
                    // Plain "AES" uses the provider's default mode and padding. If the lookup
                    // fails, cipher stays null, and the next call throws NullPointerException,
                    // which the outer catch turns into "".
                    cipher = Cipher.getInstance("AES");
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (NoSuchPaddingException e) {
                    e.printStackTrace();
                }

                try {
                    cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
                } catch (InvalidKeyException e) {
                    e.printStackTrace();
                }
                // If decryption fails, hasil stays empty and the method returns an empty string.
                byte[] hasil = new byte[0];
                try {
                    hasil = cipher.doFinal(animation);
                } catch (IllegalBlockSizeException e) {
                    e.printStackTrace();
                } catch (BadPaddingException e) {
                    e.printStackTrace();
                }
                // Decoded with the platform default charset.
                animationString = new String(hasil);
            }
            return animationString;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads the "locations" object from the resource, then takes the array whose key is the index
     * written as a decimal string. It turns each element's "lang" string into one byte. A read
     * error or JSON error, including a missing key, returns null.
     */
    public byte[] getPathAtIndex(int _index)
    {
        String json;
        try {
            InputStream is = App.instance().getResources().openRawResource(R.raw.directions);
            // Treats available() as the full resource length and assumes a single read fills the
            // buffer.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            Log.d("",ex.getLocalizedMessage());
            ex.printStackTrace();
            return null;
        }

        try
        {
            if (json != null) {
                JSONObject jsonResult = new JSONObject(json);
                JSONObject location = jsonResult.getJSONObject("locations");
                JSONArray thisLoc = location.getJSONArray(Integer.toString(_index));
                if (thisLoc != null){
                    byte[] bs= new byte[thisLoc.length()];
                    for (int i = 0; i < thisLoc.length(); i++) {
                        JSONObject loc = thisLoc.getJSONObject(i);
                        String userInput = loc.getString("lang");
                        // Each byte is encoded in the text after the last dot. Its last character
                        // is a digit giving how many leading characters form the number. For
                        // example, "52.2173" gives inner "2173", count 3, number 217, stored as
                        // byte -39 because the cast keeps the low eight bits.
                        String[] strSplit = userInput.split("\\.");
                        String inner = strSplit[strSplit.length-1];
                        char c = inner.charAt(inner.length()-1);
                        // A non-digit last character throws NumberFormatException, which is not
                        // caught here and reaches the caller.
                        CharSequence cS = inner.subSequence(0,Integer.parseInt(Character.toString(c)));
                        int value = Integer.parseInt((String) cS);
                        bs[i] = (byte)value;
                    }
                    return bs;
                }
                return null;
            }
            return null;
        }
        catch (JSONException ex)
        {
           return null;
        }
    }
}
