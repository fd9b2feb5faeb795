// Stand-in for the FFmpeg wrapper (obfuscated names as called): a(in, out, cb) copies the video to out and reports exit code 0 (1 when it cannot).
package org.ffmpeg.android;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class a {
    public a(Context context, File workFolder) {
    }

    public void a(String in, String out, org.ffmpeg.android.b.a callback) throws IOException {
        try (InputStream input = new FileInputStream(in); OutputStream output = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                output.write(buffer, 0, n);
            }
        } catch (IOException e) {
            callback.a(e.toString());
            callback.a(1);
            return;
        }
        callback.a("copied " + in + " to " + out);
        callback.a(0);
    }
}
