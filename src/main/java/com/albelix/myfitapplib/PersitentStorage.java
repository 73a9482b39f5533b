/*
 * Keeps the user's club list in an app-private file named club_list, written with Java
 * serialization as a version int, an element count and then each ClubItem object. Each public read
 * goes through readClubList. When Config reports a fixed club, readClubList builds a one-element
 * list from string resources. Otherwise it reads the file, and if the current ClubItem class can't
 * be deserialized it retries with the ClubItem class from the com.albelix.myfitapp.model package.
 * addClub and removeClub read the whole list, change it in memory and rewrite the whole file
 * through writeClubList, and no list is kept in memory between calls.
 */
package com.albelix.myfitapplib;

import android.util.Log;

import com.albelix.config.Config;
import com.albelix.myfitapplib.model.ClubItem;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PersitentStorage {

    private static final String TAG = PersitentStorage.class.getName();
    /**
     * Written as the first int of the file; both file readers throw IOException for any file whose
     * first int differs from this value.
     */
    private static final int VERSION = 1;


    /**
     * returns True if add was ok and false when the club
     * was already on the club list
     */
    public static boolean addClub(ClubItem club) throws IOException {

        boolean added = true;
        List<ClubItem> clubList;

        // A failed read is logged and treated as an empty list, so the following write replaces
        // the file's content with a list holding only this club.
        try {
            clubList = readClubList();

        }
        catch(Exception err) {
            Log.e(TAG, "Unable to read club list from storage!", err);
            clubList = new ArrayList<ClubItem>(1);
        }

        // Duplicates are found by id alone; an existing entry with the same id is neither compared
        // field by field nor updated.
        for(ClubItem c : clubList) {
            if(c.id == club.id) {
                // already exists in clubList, return without adding club!
                added = false;
                return added;
            }
        }

        clubList.add(club);

        // Reached only when the club was appended; an IOException from the write reaches the
        // caller instead of turning into a false result.
        writeClubList(clubList);

        return added;
    }

    public static boolean removeClub(int id) throws IOException {
        // Unlike addClub, a read failure here reaches the caller. Every entry with the given id is
        // removed through the iterator, since removing through the list while iterating would
        // throw ConcurrentModificationException. The file is rewritten even when nothing matched,
        // and the method returns true whenever no exception occurs.
        List<ClubItem> clubList = readClubList();
        Iterator<ClubItem> iter = clubList.iterator();

        while(iter.hasNext()) {
            ClubItem c = iter.next();
            if(c.id == id) {
                iter.remove();
            }
        }
        writeClubList(clubList);
        return true;
    }

    public static ClubItem getClubItem(int clubId){
        // Returns the first entry with the given id, or null when none matches or the list can't
        // be read; read errors are logged and not rethrown.
        try {
            List<ClubItem> cl = readClubList();

            for(ClubItem item : cl){
                if(item.id == clubId){
                    return  item;
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Unable to load clublist!");
        }
        return null;

    }

    /**
     * In fixed-club mode the file is not touched. Otherwise any IOException from the standard
     * reader, including a version mismatch or a wrapped ClassNotFound/ClassCast error, leads to a
     * second attempt with the older class, and an IOException from that attempt reaches the
     * caller. A list read this way is not written back here; the file keeps the old format until
     * some caller invokes writeClubList.
     */
    public static List<ClubItem> readClubList() throws IOException
    {
        List<ClubItem> clubList;
        if(Config.getInstance().isFixedClub() ) {
            // if club is configured feature is fixed, return it
            clubList = readClubListFixed();
        }
        else {
            try {
                clubList = readClubListStandard();
            } catch (IOException e) {
                // try to read via old class definition
                clubList = readClubListOld();
                Log.i(TAG, "Read Club list with old format, will be converted on next write");
            }
        }

        return clubList;
    }

    /**
     * Reads the same layout as readClubListStandard, but deserializes each object as the ClubItem
     * from the com.albelix.myfitapp.model package and copies id, klubName, city, zip, street and
     * country into a current ClubItem.
     */
    private static List<ClubItem> readClubListOld() throws IOException
    {
        List<ClubItem> clubList;
        int version;
        int len;
        int i;
        FileInputStream fin  = App.instance().openFileInput("club_list");
        ObjectInputStream in = openObjectStream(fin);
        try {
            version = in.readInt();
            if(version != VERSION) {
                throw new IOException("Version mismatch! Found:" + version + " expected:" + VERSION);
            }

            len = in.readInt();
            clubList = new ArrayList<ClubItem>(len);
            for(i = 0; i < len; i++) {

                try {
                    com.albelix.myfitapp.model.ClubItem itemOld = new com.albelix.myfitapp.model.ClubItem();
                    ClubItem item = new ClubItem();
                    // The instance created two lines up is replaced by the deserialized one. A
                    // class that can't be found or cast aborts the whole read as IOException, and
                    // items already read are dropped.
                    itemOld = (com.albelix.myfitapp.model.ClubItem)in.readObject();

                    item.id = itemOld.id;
                    item.klubName = itemOld.klubName;
                    item.city = itemOld.city;
                    item.zip = itemOld.zip;
                    item.street = itemOld.street;
                    item.country =  itemOld.country;
                    clubList.add(item);
                } catch (ClassNotFoundException err ) {
                    Log.e(TAG, "Could not read Club List with old class : com.albelix.myfitapp.model.ClubItem");
                    throw new IOException(err.getMessage());
                } catch (ClassCastException e) {
                    Log.e(TAG, "Could not read Club List with old class : com.albelix.myfitapp.model.ClubItem");
                    throw new IOException(e.getMessage());
                }
            }
        }
        finally {
            // Runs on success and on every exception, the version check included, so the file is
            // closed on every path.
            in.close();
            fin.close();
        }

        return clubList;
    }

    // Closes fin when its stream header can't be read, so a corrupt file leaves no stream open.
    private static ObjectInputStream openObjectStream(FileInputStream fin) throws IOException {
        try {
            return new ObjectInputStream(fin);
        } catch (IOException e) {
            fin.close();
            throw e;
        }
    }

    /**
     * Reads the layout writeClubList produces: version int, count int, then that many ClubItem
     * objects. Example: a file starting with version 1 and count 2 gives a two-element list. Any
     * other version throws before the count is read.
     */
    private static List<ClubItem> readClubListStandard() throws IOException
    {
        List<ClubItem> clubList;
        int version;
        int len;
        int i;
        FileInputStream fin  = App.instance().openFileInput("club_list");
        ObjectInputStream in = openObjectStream(fin);
        try {
            version = in.readInt();
            if(version != VERSION) {
                throw new IOException("Version mismatch! Found:" + version + " expected:" + VERSION);
            }

            len = in.readInt();
            clubList = new ArrayList<ClubItem>(len);
            for(i = 0; i < len; i++) {

                try {
                    clubList.add((ClubItem)in.readObject());
                } catch (ClassNotFoundException err ) {
                    Log.d(TAG, "Could not read Club List with new class : com.albelix.myfitapplib.model.ClubItem");
                    throw new IOException(err.getMessage());
                } catch (ClassCastException e) {
                    Log.d(TAG, "Could not read Club List with new class : com.albelix.myfitapplib.model.ClubItem");
                    throw new IOException(e.getMessage());
                }
            }
        }
        finally {
            in.close();
            fin.close();
        }

        return clubList;
    }

    /**
     * The id string resource must hold a decimal integer, or Integer.parseInt throws
     * NumberFormatException. Street and country are set to empty strings.
     */
    private static List<ClubItem> readClubListFixed() throws IOException
    {
        List<ClubItem> clubList;
        ClubItem item;

        clubList = new ArrayList<ClubItem>(1);

        item = new ClubItem();
        item.id = Integer.parseInt(App.instance().getString(R.string.app_fixed_club_id));
        item.klubName = App.instance().getString(R.string.app_fixed_club_name);
        item.city = App.instance().getString(R.string.app_fixed_club_town);
        item.zip = App.instance().getString(R.string.app_fixed_club_zip);
        item.street = "";
        item.country = "";
        clubList.add(item);
        return clubList;
    }

    public static void writeClubList(List<ClubItem> clubList) throws IOException
    {
        // Mode 0 is Context.MODE_PRIVATE, so club_list is truncated and replaced on each write.
        // Items are always written with the current class, so a list that was loaded through the
        // old-format reader is stored in the new format once it is written here.
        FileOutputStream fout = App.instance().openFileOutput("club_list", 0);
        ObjectOutputStream out = new ObjectOutputStream(fout);
        try {
            out.writeInt(VERSION);
            out.writeInt(clubList.size());
            for(ClubItem c : clubList) {
                out.writeObject(c);
            }
            out.flush();

            fout.close();

            Log.d(TAG, "Club list saved to persistent storage. Elements:" + clubList.size());

        }
        finally {
            out.close();
            fout.close();
        }
    }

    /** Checks if the given club is on the club list stored in persistent storage */
    public static boolean clubIsOnClubList(int clubId) throws IOException
    {
        List<ClubItem> clubList;
        // Any read failure, not just IOException, is logged and reported as not on the list, so
        // this method does not actually throw the IOException it declares.
        try {
            clubList = readClubList();
        }
        catch(Exception err) {
            Log.e(TAG, "Unable to load club list from persistent storage!", err);
            return false;
        }

        for(int i = 0; i < clubList.size(); i++) {
            ClubItem club = clubList.get(i);
            if(club.id == clubId) {
                return true;
            }
        }

        return false;
    }

    /** Returns a concatenated string with the ID's of the club list, used for server calls */
    static String getClubIdListAsString() throws IOException
    {
        List<ClubItem> clubList;
        String list = "";

        // On a read failure the empty string is returned, which is the same result as an empty
        // club list.
        try {
            clubList = readClubList();
        }
        catch(Exception err) {
            Log.e(TAG, "Unable to load club list from persistent storage!", err);
            return list;
        }

        if(!clubList.isEmpty())
        {
            // Ids are joined with commas and no spaces, in list order; for ids 3, 17 and 42 the
            // result is "3,17,42".
            for(int i = 0; i < clubList.size(); i++) {
                ClubItem club = clubList.get(i);
                if(i != 0) {
                    list += ",";
                }
                list += club.id;
            }
        }

        return list;
    }


    }
