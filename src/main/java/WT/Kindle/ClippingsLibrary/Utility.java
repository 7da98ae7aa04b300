package WT.Kindle.ClippingsLibrary;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * These are static helpers that read a clippings file, parse it into Clipping and Book objects,
 * and write the result as XML.
 */
public class Utility
    {
        /**
         * The format is dd/MM/yyyy with zero padding, and the increment turns the 0-based Calendar
         * month into 1-12. For example, 2 January 2012 gives "02/01/2012".
         */
        public static String calendarToDateString(Calendar cal)
            {
                int intDay = cal.get(Calendar.DAY_OF_MONTH);
                int intMonth = cal.get(Calendar.MONTH);
                int intYear = cal.get(Calendar.YEAR);
                intMonth++;
                
                String strDay;
                String strMonth;
                
                if(intDay < 10)
                    {
                        strDay = "0" + intDay;
                    }
                else
                    {
                        strDay = "" + intDay;
                    }
                if(intMonth < 10)
                    {
                        strMonth = "0" + intMonth;
                    }
                else
                    {
                        strMonth = "" + intMonth;
                    }
                
                String retVal = strDay + "/" + strMonth + "/" + intYear;
                return retVal;
            }
        
        /**
         * The format is 24-hour HH:mm, so 9:05 PM gives "21:05".
         */
        public static String calendarToTimeString(Calendar cal)
            {
                int intHour = cal.get(Calendar.HOUR_OF_DAY);
                int intMin = cal.get(Calendar.MINUTE);
                
                String strHour;
                String strMin;
                
                if(intHour < 10)
                    {
                        strHour = "0" + intHour;
                    }
                else
                    {
                        strHour = "" + intHour;
                    }
                if(intMin < 10)
                    {
                        strMin = "0" + intMin;
                    }
                else
                    {
                        strMin = "" + intMin;
                    }
                
                String retVal = strHour + ":" + strMin;
                return retVal;
            }
        
        public static Clipping[] parseClippings(String input)
            {
                ArrayList<Clipping> retVal = new ArrayList<Clipping>();
                    
                // Entries are separated by a line of ten '=' characters. Input without any
                // separator holds no whole entry.
                String delimiter = "==========";
                if(input.lastIndexOf(delimiter) < 0)
                    {
                        return new Clipping[0];
                    }
                    
                //remove anything after the last token
                input = input.substring(0,input.lastIndexOf(delimiter));
                    
                //parse each clipping separately
                String[] clippings = input.split(delimiter);
                
                //Parse each highlight into their own seperate
                //highlight objects
                for(String clipping: clippings)
                    {
                        //Parse an individual highlight
                        clipping = clipping.trim();
                        Clipping clip = new Clipping(clipping);
                            
                        //Add the individual highlight to the return ArrayList
                        retVal.add(clip);
                    }
                    
                    
                return retVal.toArray(new Clipping[0]);
            }
        
        public static ArrayList<Book> generateBooksList(String input)
            {
                return generateBooksList(new ArrayList<Book>(),input);
            }
        
        /**
         * The given list is modified and returned. A clipping goes into every existing book with
         * equal title and author, skipping value-duplicates, so parsing the same file twice adds
         * nothing new. Otherwise a new book is appended.
         */
        public static ArrayList<Book> generateBooksList(ArrayList<Book> books, String input)
            {
                Clipping[] clippings = parseClippings(input);
                for(Clipping clipping: clippings)
                    {
                        //get information of current clipping
                        String clippingTitle = clipping.getTitle();
                        String clippingAuthor = clipping.getAuthor();
                    
                        //word on if the Clipping was added to a book or not
                        boolean added = false;
                        
                        //loop thru each book
                        for(Book book: books)
                            {
                                //if this book is the publisher of the currect clipping
                                if(clippingTitle.equals(book.getTitle()) &&
                                    clippingAuthor.equals(book.getAuthor()))
                                    {
                                        //add clipping to this book
                                        book.add(clipping,true);
                                    
                                        //update added tracking boolean
                                        added = true;
                                    }
                            }
                    
                        //if the clipping was not added then it's publisher 
                        //does not already exist
                        if(!added)
                            {
                                //create the book
                                Book book = new Book(clippingTitle,clippingAuthor);
                                //add the clipping to it's new book
                                book.add(clipping);
                                //add it's new book to the larger ArrayList
                                books.add(book);
                            }
                    }
                
                return books;
            }
        
        public static ArrayList<Book> mergeDuplicates(ArrayList<Book> books)
            {
                ArrayList<Book> toBeRemoved = new ArrayList<Book>();
                ArrayList<Book> toBeReAdded = new ArrayList<Book>();
                
                // Books whose title ends with another book's title are paired, each book once, and
                // the merged book holds the clippings of both. The list passed in is changed and
                // returned.
                for(Book book1: books)
                    {
                        for(Book book2: books)
                            {
                                if(book1.getTitle().endsWith(book2.getTitle()))
                                    {
                                        if(book1 != book2 && !toBeRemoved.contains(book1) &&
                                           !toBeRemoved.contains(book2))
                                            {
                                                toBeRemoved.add(book1);
                                                toBeRemoved.add(book2);
                                                Book mergedBook = new Book(book1.getTitle(),book1.getAuthor());
                                                mergedBook.add(book1.getClippings());
                                                mergedBook.getClippings().addAll(book2.getClippings());
                                                toBeReAdded.add(mergedBook);
                                            }
                                    }
                            }
                    }
                
                // Removals and additions are collected first and applied after the loops, because
                // changing the list while iterating over it throws
                // ConcurrentModificationException.
                for(Book book: toBeRemoved)
                    {
                        books.remove(book);
                    }
                
                for(Book book: toBeReAdded)
                    {
                        books.add(book);
                    }
                
                return books;
            }
        
        public static String generateBooksXML(String input)
            {
                String xml = generateBooksXML(generateBooksList(input));
                return xml;
            }
        public static String generateBooksXML(ArrayList<Book> books)
            {
                // Every book's clippings are sorted in place before writing, so the caller's books
                // change order too.
                for(Book book: books)
                    {
                        book.sortClippings();
                    }
                
                String xml = "<?xml version=\"1.0\"?>";
                
                xml += "\n";
                
                xml += "<Clippings>";
                for(Book book: books)
                    {
                        // Each book starts on a new line at one tab, inside a single <Clippings>
                        // root.
                        xml += book.toXML(1);
                    }
                xml += "\n";
                xml += "</Clippings>";
                
                return xml;
            }
        
        /**
         * Makes text safe inside an XML element: "&", "<" and ">" become entity references.
         */
        public static String escapeXML(String text)
            {
                return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            }
        
        public static int monthToInt(String month)
            {
                // Returns 1 to 12 for the names matched below, case-sensitively, and 0 for any
                // other string.
                int retVal = 0;
                    
                if(month.equals("January"))
                    {
                        retVal = 1;
                    }
                else if (month.equals("February"))
                    {
                        retVal = 2;
                    }
                else if (month.equals("March"))
                    {
                        retVal = 3;
                    }
                else if (month.equals("April"))
                    {
                        retVal = 4;
                    }
                else if (month.equals("May"))
                    {
                        retVal = 5;
                    }
                else if (month.equals("June"))
                    {
                        retVal = 6;
                    }
                else if (month.equals("July"))
                    {
                        retVal = 7;
                    }
                else if (month.equals("August"))
                    {
                        retVal = 8;
                    }
                else if (month.equals("September"))                 
                    {
                        retVal = 9; 
                    }
                else if (month.equals("October"))
                    {
                        retVal = 10;
                    }
                else if (month.equals("November"))
                    {
                        retVal = 11;
                    }
                else if (month.equals("December"))
                    {
                        retVal = 12;
                    }
                    
                debug("Utility","monthToInt","month",month);
                    
                // Carriage returns are shown as "~" and newlines as "#" so that stray line endings
                // in the name become visible.
                debug("Utility","monthToInt","month",month.replace("\r", "~").replace("\n", "#"));
                    
                debug("Utility","monthToInt","retVal",Integer.toString(retVal));
                    
                return retVal;
            }
        
        public static int[] timeToInt(String time)
            {
                //The return object (first value is hours, second value is minutes)
                int[] retVal = new int[2];
                    
                String[] hourAndMinute = time.split(":");
                String[] minuteAndPeriod = hourAndMinute[1].split(" ");
                    
                retVal[0] = Integer.parseInt(hourAndMinute[0]);
                retVal[1] = Integer.parseInt(minuteAndPeriod[0]);
                    
                // A 24-hour time such as "21:05" has no AM/PM part after the minutes.
                debug("Utility","timeToInt","minuteAndPeriod[1]","\"" + (minuteAndPeriod.length > 1 ? minuteAndPeriod[1] : "") + "\"");
                    
                if(time.contains("PM") && retVal[0] != 12)
                    {
                        retVal[0] += 12;
                    }
                else if(time.contains("AM") && retVal[0] == 12)
                    {
                        retVal[0] = 0;
                    }
                    
                return retVal;
            }
        
        /**
         * Debugging is off by default. When on, debug lines go to standard output mixed with the
         * XML that Main prints.
         */
        private static boolean debugON = false;
        
        public static void debugOn(boolean debugON)
            {
                Utility.debugON = debugON;
            }
        
        public static void debug(String className, String location, String variableName, String variable)
            {
                if(isDebugOn())
                    {
                        System.out.println("Debug(" + className + ":" + location + "): " + variableName + " = \"" + variable + "\"");
                    }
            }
        
        public static void debug(String className, String location, String message)
            {
                if(isDebugOn())
                    {
                        System.out.println("Debug(" + className + ":" + location + "): " + message);
                    }
            }
        
        public static boolean isDebugOn()
            {
                return debugON;
            }
        
        public static void error(String className, String location, String message)
            {
                System.out.println("An error has occured in class " + className + ", method " + location + "!\nInformation:\n" + message);
            }
        
        /**
         * Takes a file and returns a string containing the contents of 
         * that file
         * @param file - The file to read
         * @return - The file contents as a string
         */
        public static String fileToString(File file)
            {
                // The whole file is read with one read call into a buffer sized by file.length().
                // A file that can't be read throws UncheckedIOException. Bytes are decoded as
                // UTF-8.
                byte[] buffer = new byte[(int) file.length()];
                try
                    {
                        FileInputStream f = new FileInputStream(file);
                        f.read(buffer);
                        f.close();
                    }
                catch(IOException e)
                    {
                        throw new UncheckedIOException(e);
                    }
                    
                debug("Utility", "fileToString", "buffer", new String(buffer, StandardCharsets.UTF_8));
                //If the first few bytes of the file look like a
                //byte order mark remove them
                // All three bytes must be the mark EF BB BF.
                String[] mark = {"-17", "-69", "-65"};
                // A file shorter than three bytes has no mark.
                boolean hasByteOrderMark = buffer.length >= 3;
                for(int i = 0; i < 3 && i < buffer.length; i++)
                    {
                        debug("Utility", "fileToString", "buffer[" + i + "]", Byte.toString(buffer[i]));
                        if(!Byte.toString(buffer[i]).equals(mark[i]))
                            hasByteOrderMark = false;
                    }
                    
                if(hasByteOrderMark)
                    {
                        // This drops exactly the first three bytes and keeps the rest in order.
                        byte[] newByte = new byte[buffer.length - 3];
                        int destIndex = 0;
                        int srcIndex = 3;
                            
                        for(; srcIndex < buffer.length; srcIndex++)
                            {
                                newByte[destIndex] = buffer[srcIndex];
                                    
                                destIndex++;
                            }
                        buffer = newByte;
                    }
                    
                    
                String retval = new String(buffer, StandardCharsets.UTF_8);
                    
                //add a new line character to the start of the string
                retval = "\n" + retval;
                    
                return retval;
            }
        
        /**
         * Takes a string that represents a filepath and returns a stirng 
         * that represents the contents of the file that is point to.
         * @param filePath - The filepath of the file to be read
         * @return The conents of the file as a string
         */
        public static String fileToString(String filePath)
            {
                File file = new File(filePath);
                return fileToString(file);
            }


    }
