/*
 * Copies userfunctions.jar from the working directory over a file of the same name found by a
 * depth-first search under ../configuration. main sets the shared static debug flag from the first
 * argument, then calls replaceFile, which recurses through directories and passes each name match
 * to copyFile. The search stops at the first successful copy; a failed copy lets it continue.
 * copyFile checks the source and destination before streaming bytes and reports every failure as
 * false rather than throwing.
 */
package com.peltanor.fop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class InstallUserFunctions {
    public static boolean debug = false;

    public static void main(String args[]) {


        if (args.length > 0) {
            // Tracing is on only when the first argument is "-d", in any letter case.
            debug = (args[0].equalsIgnoreCase("-d"));
        }

        String fileName = "userfunctions.jar";
        String currentDirectory = System.getProperty("user.dir");


        System.out.println("Current dir " + currentDirectory);

        File userFunctionsFile = new File(currentDirectory + File.separatorChar + fileName);

        // A missing source is only reported here; copyFile rejects it later, so the run ends with
        // "NOT installed".
        if (!userFunctionsFile.exists()) {
            System.err.println("File " + userFunctionsFile.toString());
        }


        // The configuration directory is resolved as a sibling of the working directory.
        boolean found = replaceFile(new File(currentDirectory + File.separatorChar +
                ".." + File.separatorChar + "configuration"), fileName, userFunctionsFile);

        if (found) {
            System.out.println("File installed");
        } else {
            System.out.println("File NOT installed, use -d option for debugging");
        }


    }

    private static boolean replaceFile(File file, String search, File userFunctionsFile) {
        if (file.isDirectory()) {
            if (debug)
                System.out.println("Searching " + file.toString());
            File[] files = file.listFiles();
            // listFiles returns null for a directory that cannot be read, so such directories are
            // skipped.
            if (files != null)
            for (File f : files) {
                boolean found = replaceFile(f, search, userFunctionsFile);
                // Returning on the first success means at most one matching file is replaced.
                if (found)
                    return true;
            }
        } else {
            String targetFile = file.getName();
            if (debug)
                System.out.println("Check file " + targetFile);
            if (search.equals(targetFile)) {
                if (debug)
                    System.out.println("*** Copying file to " + file.toString());
                // overwrite is true because the matched target already exists.
                return copyFile(userFunctionsFile, file, true);
            }
        }
        return false;
    }


    public static boolean copyFile(File fromFile, File toFile, Boolean overwrite) {
        try {


            if (!fromFile.exists())
                throw new IOException("File not found: " + fromFile.toString());
            if (!fromFile.isFile())
                throw new IOException("Can't copy directories: " + fromFile.toString());
            if (!fromFile.canRead())
                throw new IOException("Can't read file: " + fromFile.toString());

            if (toFile.exists() && !overwrite)
                throw new IOException("File already exists.");

            String parent = toFile.getParent();
            // getParent is null for a bare name such as "x.jar", so the working directory is
            // checked instead.
            if (parent == null)
                parent = System.getProperty("user.dir");

            File dir = new File(parent);
            if (!dir.exists())
                throw new IOException("Destination directory does not exist: " + parent);

            if (dir.isFile())
                throw new IOException("Destination is not a valid directory: " + parent);

            if (!dir.canWrite())
                throw new IOException("Can't write on destination: " + parent);

            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                fis = new FileInputStream(fromFile);
                fos = new FileOutputStream(toFile);
                byte[] buf = new byte[4096];
                int i = 0;
                // read returns how many bytes it filled, which can be fewer than 4096 on the last
                // chunk, so only i bytes are written.
                while ((i = fis.read(buf)) != -1) {
                    fos.write(buf, 0, i);
                }
            } finally {
                // Both streams are closed even if the first close fails; an input close failure is
                // remembered and reported only after the output is closed.
                boolean closeFailed = false;
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        System.out.println(e);
                        closeFailed = true;
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        System.out.println(e);
                        // Returning from finally replaces any exception from the copy loop with
                        // false.
                        return false;
                    }
                }
                if (closeFailed)
                    return false;
            }

            return true;

        } catch (Exception e) {
            // Every exception, including the detailed messages from the checks above, ends up as
            // this generic line.
            System.out.println("Problems when copying file.");
            return false;
        }

    }

}
