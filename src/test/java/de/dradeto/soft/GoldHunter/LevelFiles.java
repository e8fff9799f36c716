package de.dradeto.soft.GoldHunter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Test helper, run by the build before the tests: writes each plain level of src/test/levels into the
 * assets the tests see, in the game's level file format (GameSettings.encrypt).
 */
public class LevelFiles {

    public static void main(String[] args) throws IOException {
        File out = new File(args[1]);
        out.mkdirs();
        for (File plain : new File(args[0]).listFiles()) {
            String text = new String(Files.readAllBytes(plain.toPath()), StandardCharsets.UTF_8);
            String name = plain.getName().replace(".txt", ".dat");
            Files.write(new File(out, name).toPath(), GameSettings.encrypt(text).getBytes(StandardCharsets.UTF_8));
        }
    }
}
