/*
 * Exercises the helpers that turn clipping text into Book lists and XML, and the date, file and
 * logging helpers around them. Each clipping is built by entry with one fixed date and the
 * separator line, so the expected dates and times are the same throughout. The tests cover parsing
 * every field, adding to an existing book list, merging books that look alike, XML escaping, date
 * and time conversion, and byte order mark handling. They also cover the static debug switch,
 * which is reset afterward because every caller shares it.
 */
package WT.Kindle.ClippingsLibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class UtilityTest
    {
        /**
         * Builds one highlight entry with \n line endings, dated Monday, January 2, 2012, 10:15
         * PM, and ending in the separator line. The location argument fills the header between
         * "Highlight" and the date, such as an optional page plus a Loc. range.
         */
        static String entry(String book, String location, String text)
            {
                return book + "\n- Highlight " + location + " | Added on Monday, January 2, 2012, 10:15 PM\n\n"
                    + text + "\n==========\n";
            }
        
        @Test
        public void parseClippingsReadsEachField()
            {
                // The leading newline matches what fileToString puts in front of a file's text, so
                // the parser sees input in the same shape it gets from a file.
                Clipping[] clippings = Utility.parseClippings("\n" + entry("The Hobbit (J. R. R. Tolkien)",
                    "on Page 12 | Loc. 120-125", "In a hole in the ground."));
                assertEquals(1, clippings.length);
                Clipping clipping = clippings[0];
                assertEquals("The Hobbit", clipping.getTitle());
                assertEquals("J. R. R. Tolkien", clipping.getAuthor());
                assertEquals("Highlight", clipping.getType());
                assertArrayEquals(new int[] {120, 125}, clipping.getStartEnd());
                // Page and range come from one header part: "on Page 12 | Loc. 120-125" gives page
                // 12 and range {120, 125}.
                assertEquals(12, clipping.getPage());
                assertEquals("02/01/2012", Utility.calendarToDateString(clipping.getDate()));
                assertEquals("22:15", Utility.calendarToTimeString(clipping.getDate()));
                assertEquals("In a hole in the ground.", clipping.getText());
            }
        
        @Test
        public void generateBooksListAddsOnlyNewClippings()
            {
                String input = entry("Dune (Frank Herbert)", "Loc. 10-12", "Fear.")
                    + entry("Emma (Jane Austen)", "Loc. 5-6", "Handsome.");
                ArrayList<Book> books = Utility.generateBooksList(input);
                // Parsing the same text into the existing list must return that list and add
                // nothing, so each book still holds one clipping.
                assertEquals(books, Utility.generateBooksList(books, input));
                assertEquals("[Dune(1), Emma(1)]", books.toString());
                // A new location for a known book must go into that book rather than create a
                // second Emma.
                Utility.generateBooksList(books, entry("Emma (Jane Austen)", "Loc. 7-8", "Clever."));
                assertEquals("[Dune(1), Emma(2)]", books.toString());
            }
        
        @Test
        public void mergeDuplicatesMergesEachPairOnce()
            {
                String hobbit = "The Hobbit (J. R. R. Tolkien)";
                ArrayList<Book> books = Utility.generateBooksList(entry(hobbit, "Loc. 1-2", "One.")
                    + entry(hobbit, "Loc. 3-4", "Two.")
                    + entry("Annotated The Hobbit (J. R. R. Tolkien)", "Loc. 5-6", "Three.")
                    + entry("Dune (Frank Herbert)", "Loc. 1-2", "Fear.")
                    + entry("Dune (Herbert, Frank)", "Loc. 3-4", "Mind.")
                    + entry("Emma (Jane Austen)", "Loc. 1-2", "Handsome."));
                books = Utility.mergeDuplicates(books);
                // The expected list puts the unmerged Emma first. The two Hobbit clippings join
                // the Annotated Hobbit book under its longer title, for a count of 3. The two
                // spellings of Dune's author join into Dune(2).
                assertEquals("[Emma(1), Annotated The Hobbit(3), Dune(2)]", books.toString());
                assertEquals("J. R. R. Tolkien", books.get(1).getAuthor());
            }
        
        @Test
        public void generateBooksXMLEscapesMarkup()
            {
                // Ampersands and angle brackets in title, author and text must come out as &amp;,
                // &lt; and &gt;. A single "Loc. 1" gives Start and End both 1, and no Page element
                // appears since no page is given. Unlike main's output, this string has no
                // trailing line separator.
                String xml = Utility.generateBooksXML(entry("Pride & Prejudice (Austen <Jane>)", "Loc. 1", "1 < 2 & 3 > 2"));
                assertEquals("<?xml version=\"1.0\"?>\n<Clippings>\n\t<Book>\n\t\t<Title>Pride &amp; Prejudice</Title>"
                    + "\n\t\t<Author>Austen &lt;Jane&gt;</Author>\n\t\t<Highlight>\n\t\t\t<Start>1</Start>\n\t\t\t<End>1</End>"
                    + "\n\t\t\t<Date>02/01/2012</Date>\n\t\t\t<Time>22:15</Time>\n\t\t\t<Text>1 &lt; 2 &amp; 3 &gt; 2</Text>"
                    + "\n\t\t</Highlight>\n\t</Book>\n</Clippings>", xml);
            }
        
        @Test
        public void dateHelpersPadAndUseTwentyFourHours()
            {
                // Calendar months are zero-based, so MARCH is index 2 yet prints as 03; the day
                // comes first, and hour and minute are both padded to two digits.
                Calendar calendar = new GregorianCalendar(2012, Calendar.MARCH, 4, 7, 5);
                assertEquals("04/03/2012", Utility.calendarToDateString(calendar));
                assertEquals("07:05", Utility.calendarToTimeString(calendar));
                // 12 AM maps to hour 0 and 12 PM stays 12, while other PM hours gain 12 (9 PM
                // gives 21); a time with no AM or PM suffix is read as already 24-hour.
                assertArrayEquals(new int[] {0, 30}, Utility.timeToInt("12:30 AM"));
                assertArrayEquals(new int[] {12, 30}, Utility.timeToInt("12:30 PM"));
                assertArrayEquals(new int[] {21, 5}, Utility.timeToInt("9:05 PM"));
                assertArrayEquals(new int[] {21, 5}, Utility.timeToInt("21:05"));
            }
        
        @Test
        public void monthToIntGivesEveryMonth()
            {
                String[] months = {"January", "February", "March", "April", "May", "June", "July",
                    "August", "September", "October", "November", "December"};
                for(int i = 0; i < months.length; i++)
                    {
                        // The month name is the failure message, so a failing case names its
                        // month; months count from 1, and an unknown name gives 0.
                        assertEquals(months[i], i + 1, Utility.monthToInt(months[i]));
                    }
                assertEquals(0, Utility.monthToInt("Smarch"));
            }
        
        @Test
        public void fileToStringDropsOnlyAByteOrderMark() throws Exception
            {
                byte[] text = "タイトル (A)".getBytes("UTF-8");
                // The same text is written once bare and once after a three-byte UTF-8 byte order
                // mark. Both reads must give identical text with only the mark removed, each with
                // a leading newline added.
                byte[] marked = new byte[text.length + 3];
                marked[0] = (byte) 0xEF;
                marked[1] = (byte) 0xBB;
                marked[2] = (byte) 0xBF;
                System.arraycopy(text, 0, marked, 3, text.length);
                assertEquals("\n" + new String(text, "UTF-8"), Utility.fileToString(write(text)));
                assertEquals("\n" + new String(text, "UTF-8"), Utility.fileToString(write(marked)));
            }
        
        /**
         * Writes the bytes exactly as given to a temporary file that is deleted when the JVM
         * exits.
         */
        private static File write(byte[] bytes) throws Exception
            {
                File file = File.createTempFile("clippings", ".txt");
                file.deleteOnExit();
                FileOutputStream stream = new FileOutputStream(file);
                stream.write(bytes);
                stream.close();
                return file;
            }
        
        @Test
        public void debugPrintsOnlyWhenOnAndErrorAlways()
            {
                PrintStream out = System.out;
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                System.setOut(new PrintStream(buffer));
                try
                    {
                        // Debug is still off here, so this call must print nothing.
                        Utility.debug("A", "b", "off");
                        Utility.debugOn(true);
                        // With four arguments the last two print as name = "value"; with three the
                        // message prints as is.
                        Utility.debug("A", "b", "x", "1");
                        Utility.debug("A", "b", "on");
                        Utility.debugOn(false);
                        Utility.debug("A", "b", "x", "off");
                        // error prints even with debug off; its message keeps a raw \n inside
                        // while ending in the platform line separator.
                        Utility.error("A", "b", "broken");
                    }
                finally
                    {
                        // The debug switch is static, so it is turned off again here even if a
                        // call throws, which keeps other tests from printing debug lines.
                        Utility.debugOn(false);
                        System.setOut(out);
                    }
                String n = System.lineSeparator();
                assertEquals("Debug(A:b): x = \"1\"" + n + "Debug(A:b): on" + n
                    + "An error has occured in class A, method b!\nInformation:\nbroken" + n, buffer.toString());
            }
    }
