// Stand-in for the app's native ffmpeg build: the first word of the command line is the program's name,
// the other words go to the host's ffmpeg, whose output is copied to System.err.
package photo.slideshow.musicc;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhotoSlideMakerCmd {

    public static void vidMaker(String[] args) {
        List<String> command = new ArrayList<String>();
        command.add("/usr/bin/ffmpeg");
        command.addAll(Arrays.asList(args).subList(1, args.length));
        ProcessBuilder builder = new ProcessBuilder(command);
        builder.redirectErrorStream(true);
        builder.redirectInput(new File("/dev/null"));
        try {
            Process process = builder.start();
            InputStream output = process.getInputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = output.read(buffer)) != -1) {
                System.err.write(buffer, 0, count);
            }
            process.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
