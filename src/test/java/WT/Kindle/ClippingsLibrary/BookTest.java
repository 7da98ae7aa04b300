/*
 * Checks Book's rules for keeping its title, author and clippings, judged through the getters and
 * a toString of the form title(count).
 */
package WT.Kindle.ClippingsLibrary;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BookTest
    {
        /**
         * entry ends its text with the separator line; stripping it leaves a single entry for the
         * Clipping constructor to parse.
         */
        private static Clipping clipping(String book, String location, String text)
            {
                return new Clipping(UtilityTest.entry(book, location, text).replace("\n==========\n", ""));
            }
        
        @Test
        public void titleAndAuthorAreSetOnce()
            {
                // The constructor already sets the title, so the later setTitle is expected to be
                // ignored, while the unset author takes the first setAuthor value and keeps it.
                Book book = new Book("Dune");
                book.setTitle("Emma");
                book.setAuthor("Frank Herbert");
                book.setAuthor("Jane Austen");
                assertEquals("Dune", book.getTitle());
                assertEquals("Frank Herbert", book.getAuthor());
            }
        
        @Test
        public void addSkipsRepeatsAndOtherBooks()
            {
                Book book = new Book("Dune", "Frank Herbert");
                book.add(clipping("Dune (Frank Herbert)", "Loc. 10-12", "Fear."));
                // Passing true with an identical clipping leaves the count at 1, and clippings
                // whose author or title differ from the book's are refused. The plain add below of
                // the same clipping raises the count to 2, so only the call with true skips a
                // repeat.
                book.add(clipping("Dune (Frank Herbert)", "Loc. 10-12", "Fear."), true);
                book.add(clipping("Dune (Herbert)", "Loc. 20-22", "Mind."));
                book.add(clipping("Emma (Frank Herbert)", "Loc. 20-22", "Mind."));
                assertEquals("Dune(1)", book.toString());
                book.add(clipping("Dune (Frank Herbert)", "Loc. 10-12", "Fear."));
                assertEquals("Dune(2)", book.toString());
            }
    }
