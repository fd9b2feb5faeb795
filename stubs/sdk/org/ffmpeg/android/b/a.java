// Stand-in for the FFmpeg wrapper's shell callback (obfuscated names as called): a(String) output line, a(int) exit code.
package org.ffmpeg.android.b;

public interface a {
    void a(String message);

    void a(int rc);
}
