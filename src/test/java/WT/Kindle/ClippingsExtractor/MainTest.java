/*
 * Runs the command-line entry point end to end: a clippings file is written to a temporary file,
 * its path is passed to Main.main, and everything main prints to standard output is captured and
 * compared as one string. The expected XML fixes several rules at once: books are grouped in order
 * of first appearance, each book's clippings are sorted by location, a repeated entry appears
 * once, and a leading byte order mark must not leak into the first title. A second test fixes the
 * usage message for a wrong argument count.
 */
package WT.Kindle.ClippingsExtractor;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class MainTest
    {
        /**
         * Swaps System.out for a buffer while main runs; the finally restores the real stream even
         * if main throws, so later tests and the runner still print normally.
         */
        private static String run(String[] args)
            {
                PrintStream out = System.out;
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                System.setOut(new PrintStream(buffer));
                try
                    {
                        Main.main(args);
                    }
                finally
                    {
                        System.setOut(out);
                    }
                return buffer.toString();
            }
        
        @Test
        public void printsClippingsFileAsXML() throws Exception
            {
                String hobbit = "The Hobbit (J. R. R. Tolkien)\r\n";
                String hole = "- Highlight Loc. 120-125 | Added on Monday, January 2, 2012, 10:15 PM\r\n\r\n"
                    + "In a hole in the ground there lived a hobbit.\r\n==========\r\n";
                // The last entry repeats the first exactly, and the Hobbit entries arrive out of
                // location order with a Dune entry between them; the expected output lists each
                // Hobbit clipping once, sorted as 0, 20, 120.
                String clippings = hobbit + hole
                    + "Dune (Frank Herbert)\r\n"
                    + "- Highlight on Page 12 | Loc. 180-181 | Added on Monday, January 9, 2012, 9:05 AM\r\n\r\n"
                    + "Fear is the mind-killer.\r\n==========\r\n"
                    + hobbit + "- Bookmark on Page 3 | Added on Monday, January 2, 2012, 12:00 AM\r\n\r\n\r\n==========\r\n"
                    + hobbit + "- Highlight Loc. 20-22 | Added on Monday, January 2, 2012, 10:05 PM\r\n\r\n"
                    + "Not a nasty, dirty, wet hole.\r\n==========\r\n"
                    + hobbit + hole;
                File file = File.createTempFile("clippings", ".txt");
                file.deleteOnExit();
                FileOutputStream stream = new FileOutputStream(file);
                // These three bytes are the UTF-8 byte order mark; the expected title "The Hobbit"
                // shows it must be dropped before the first entry is parsed.
                stream.write(new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF});
                stream.write(clippings.getBytes("UTF-8"));
                stream.close();
                
                // Dates are expected as day/month/year and times in 24-hour form, so 10:05 PM
                // becomes 22:05. The bookmark has no Loc. range, so it is expected with Start and
                // End of 0 and no Date or Time element. The whole output must end with the
                // platform line separator.
                String expected = "<?xml version=\"1.0\"?>\n<Clippings>"
                    + "\n\t<Book>\n\t\t<Title>The Hobbit</Title>\n\t\t<Author>J. R. R. Tolkien</Author>"
                    + "\n\t\t<Bookmark>\n\t\t\t<Start>0</Start>\n\t\t\t<End>0</End>\n\t\t\t<Page>3</Page>"
                    + "\n\t\t\t<Text></Text>\n\t\t</Bookmark>"
                    + "\n\t\t<Highlight>\n\t\t\t<Start>20</Start>\n\t\t\t<End>22</End>"
                    + "\n\t\t\t<Date>02/01/2012</Date>\n\t\t\t<Time>22:05</Time>"
                    + "\n\t\t\t<Text>Not a nasty, dirty, wet hole.</Text>\n\t\t</Highlight>"
                    + "\n\t\t<Highlight>\n\t\t\t<Start>120</Start>\n\t\t\t<End>125</End>"
                    + "\n\t\t\t<Date>02/01/2012</Date>\n\t\t\t<Time>22:15</Time>"
                    + "\n\t\t\t<Text>In a hole in the ground there lived a hobbit.</Text>\n\t\t</Highlight>"
                    + "\n\t</Book>"
                    + "\n\t<Book>\n\t\t<Title>Dune</Title>\n\t\t<Author>Frank Herbert</Author>"
                    + "\n\t\t<Highlight>\n\t\t\t<Start>180</Start>\n\t\t\t<End>181</End>\n\t\t\t<Page>12</Page>"
                    + "\n\t\t\t<Date>09/01/2012</Date>\n\t\t\t<Time>09:05</Time>"
                    + "\n\t\t\t<Text>Fear is the mind-killer.</Text>\n\t\t</Highlight>"
                    + "\n\t</Book>\n</Clippings>" + System.lineSeparator();
                assertEquals(expected, run(new String[] {file.getPath()}));
            }
        
        @Test
        public void printsUsageUnlessGivenOneArgument()
            {
                // No arguments and two arguments must both print only this usage line.
                String usage = "Usage: \"java -jar ClippingsExtractor.jar <path to clippings file>\"" + System.lineSeparator();
                assertEquals(usage, run(new String[0]));
                assertEquals(usage, run(new String[] {"a.txt", "b.txt"}));
            }
    }
