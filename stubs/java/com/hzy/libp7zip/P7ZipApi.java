package com.hzy.libp7zip;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the p7zip library for Android: runs the 7z program of the machine (Debian's
 * p7zip-full) with the command's words and returns its exit code.
 */
public final class P7ZipApi {

    public static int executeCommand(String command) {
        List<String> words = new ArrayList<>();
        words.add("7z");
        for (String word : command.trim().split("\\s+")) {
            words.add(word.replace("'", "").replace("\"", ""));
        }
        if (words.size() > 1 && words.get(1).equals("7z")) {
            words.remove(1);
        }
        try {
            return new ProcessBuilder(words).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .start().waitFor();
        } catch (Exception e) {
            return -1;
        }
    }
}
