package WT.Kindle.ClippingsExtractor;

import WT.Kindle.ClippingsLibrary.Utility;

public class Main 
    {
        public static void main(String args[])
            {
                // Exactly one argument, the path of the clippings file, is accepted. Any other
                // count prints the usage line instead.
                if ((args.length == 1))
                    {
                        String input = Utility.fileToString(args[0]);
                        String out = Utility.generateBooksXML(input);
                        System.out.println(out);
                    }
                else
                    {
                        System.out.println("Usage: \"java -jar ClippingsExtractor.jar <path to clippings file>\"");
                    }
            }
    }
