/*
 * A Module variant that adds scan instructions, filled either from JSON through readIO or field by
 * field through its bean accessors, which its Parcel wrapper uses.
 */
package com.albelix.module;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel(Parcel.Serialization.BEAN)
public class QRCodeScanner extends Module {

    private String scanInstructions;

    /**
     * The no-argument constructor lets the Parcel wrapper create an empty instance before setting
     * its fields.
     */
    public QRCodeScanner() {}

    public QRCodeScanner(ModuleType moduleType){

        super(moduleType);
    }

    public QRCodeScanner( JSONObject jsonObject ) throws IOException, JSONException {
        super();
        readIO( jsonObject );
    }

    @Override
    public void readIO(JSONObject jsonObject) throws IOException, JSONException {
        super.readIO(jsonObject);
        // A missing key leaves scanInstructions null rather than empty.
        this.scanInstructions = jsonObject.optString( "scanInstructions", null );
    }

    public String getScanInstructions() {
        return scanInstructions;
    }

    public void setScanInstructions(String scanInstructions) {
        this.scanInstructions = scanInstructions;
    }
}
