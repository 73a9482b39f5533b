// Stand-in for AWS Kinesis Firehose's recorder (aws-android-sdk-kinesis is not served; no AWS service here):
// saveRecord keeps each record in the folder it is given, one line "stream<TAB>base64(data)" in a file;
// submitAllRecords moves them to a second file, which counts them as submitted.
package com.amazonaws.mobileconnectors.kinesis.kinesisrecorder;

import android.util.Base64;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Regions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

public class KinesisFirehoseRecorder {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final File pending;
    private final File submitted;

    public KinesisFirehoseRecorder(File directory, Regions region, AWSCredentialsProvider provider) {
        if (directory == null || region == null || provider == null) {
            throw new IllegalArgumentException("directory, region and credentials are required");
        }
        File folder = new File(directory, "kinesis_firehose");
        folder.mkdirs();
        pending = new File(folder, "pending");
        submitted = new File(folder, "submitted");
    }

    public synchronized void saveRecord(byte[] data, String streamName) {
        append(pending, streamName + "\t" + Base64.encodeToString(data, Base64.NO_WRAP) + "\n");
    }

    public synchronized void submitAllRecords() {
        if (!pending.exists()) {
            return;
        }
        try {
            append(submitted, new String(Files.readAllBytes(pending.toPath()), UTF8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        pending.delete();
    }

    private static void append(File file, String text) {
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(text.getBytes(UTF8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
