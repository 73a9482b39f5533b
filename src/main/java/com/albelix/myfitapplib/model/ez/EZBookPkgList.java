/*
 * Reads the "packages" JSON array into a list of EZBookPkg, leaving per-element parsing to
 * JSONTools.getList. pkgItems stays null after the no-argument constructor until readIO runs.
 */
package com.albelix.myfitapplib.model.ez;

import com.albelix.myfitapplib.model.JSONReadable;
import com.albelix.myfitapplib.model.JSONTools;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EZBookPkgList implements JSONReadable {
    public ArrayList<EZBookPkg> pkgItems;

    public EZBookPkgList() {}
    public EZBookPkgList(JSONObject jsonObject) throws IOException, JSONException {
        readIO(jsonObject);
    }

    @Override
    final public void readIO(JSONObject jsonObject) throws IOException, JSONException {
        this.pkgItems = JSONTools.getList(EZBookPkg.class, jsonObject.getJSONArray("packages"));
    }
}
