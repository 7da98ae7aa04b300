/*
 * Command-line entry point that reads the clippings file named by its single argument, converts it
 * to a books XML document through Utility, and prints the result to standard output.
 */
package WT.Kindle.ClippingsExtractor;

import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import WT.Kindle.ClippingsLibrary.Utility;

public class Main 
    {
        public static void main(String args[])
            {
                // Any other argument count, including none, prints the usage line instead and
                // exits normally.
                if (args.length == 1)
                    {
                        String input = Utility.fileToString(args[0]);
                        String out = Utility.generateBooksXML(input);
                        // The XML declares no encoding, so it is written as UTF-8 whatever the
                        // platform's charset.
                        new PrintWriter(new OutputStreamWriter(System.out, StandardCharsets.UTF_8), true).println(out);
                    }
                else
                    {
                        System.out.println("Usage: \"java -jar ClippingsExtractor.jar <path to clippings file>\"");
                    }
            }
    }
