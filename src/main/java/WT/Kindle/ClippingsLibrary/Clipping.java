/*
 * Parses one Kindle clippings entry into title, author, location range, page, type, added date and
 * text, and renders it as an XML element. The string constructor runs seven parsers, each of which
 * reads the raw entry again. The entry is expected to have a first line "Title (Author)", then a
 * line of fields separated by " | " ending with the added date, then the text. Entries in other
 * shapes make the parsers throw, for example StringIndexOutOfBoundsException or
 * NumberFormatException. compareTo gives the location order used by Book.sortClippings, and
 * equals(Clipping) backs Book's duplicate check.
 */
package WT.Kindle.ClippingsLibrary;

import java.io.Serializable;
import java.util.Calendar;

public class Clipping implements Serializable, Comparable<Clipping>
    {
        private static final long serialVersionUID = -1988453502727750868L;
        private String author;
        private String title;
        /**
         * Start and end location. A single location fills both, and both are 0 when the entry
         * names no location.
         */
        private int[] startEnd;
        /**
         * Page number; it is 0 when the entry gives none or gives a location in its first field.
         */
        private int page;
        /**
         * Also used unchanged as the XML element name in toXML.
         */
        private String type;
        private Calendar date;
        private String text;
        
        /**
         * Constructor
         */
        public Clipping()
            {
                // These fields stay null until the setters fill them, and date starts as the
                // current time.
                author = null;
                title = null;
                startEnd = null;
                type = null;
                date = Calendar.getInstance();
                text = null;
                page = 0;
            }
        
        /**
         * Constructor
         * @param input - The input highlight in Kindle clippings format
         */
        public Clipping(String input)
            {
                // Each parser works from the whole entry by itself, so the order of these calls
                // does not change the result.
                author = parseAuthor(input);
                title = parseTitle(input);
                startEnd = parseStartEnd(input);
                type = parseType(input);
                date = parseDateTime(input);
                text = parseText(input);
                page = parsePage(input);
            }
        
        
        /**
         * Takes the author from between the last '(' and the last ')' of the first line, so "Dune
         * (Frank Herbert)" gives "Frank Herbert". The entry must contain a newline.
         */
        private static String parseAuthor(String input)
            {
                String firstLine = input.substring(0, input.indexOf("\n"));
                Utility.debug("Clipping","parseAuthor","firstLine",firstLine);
                
                Integer authorStartIndex = firstLine.lastIndexOf("(");
                Utility.debug("Clipping","parseAuthor","authorStartIndex",authorStartIndex.toString());
                
                // Moves the start index past the '(' itself.
                authorStartIndex += 1;
                Utility.debug("Clipping","parseAuthor","authorStartIndex",authorStartIndex.toString());
                
                Integer authorEndIndex = firstLine.lastIndexOf(")");
                Utility.debug("Clipping","parseAuthor","authorEndIndex",authorEndIndex.toString());
                
                String author = new String(firstLine.substring(authorStartIndex, authorEndIndex));
                
                author = author.trim();
                    
                return author;
            }
        
        /**
         * Keeps everything before the last '(' on the first line, trimmed, so parentheses inside
         * the title survive: "Dune (Book 1) (Frank Herbert)" gives "Dune (Book 1)".
         */
        private static String parseTitle(String input)
            {
                String firstLine = new String(input.substring(0,input.indexOf("\n")));
                    
                //assuming the last ( that appears is the start of the authors name
                int authorStartIndex = firstLine.lastIndexOf("(");
                    
                String title = new String(firstLine.substring(0,authorStartIndex));
                
                //remove any whitespace at the start or end of the title
                title = title.trim();
                    
                return title;
            }
        
        /**
         * Reads from the third character after the first newline up to the last " | " in the
         * entry. For "- Highlight on Page 5 | Loc. 80-81 | Added on ..." that is "Highlight on
         * Page 5 | Loc. 80-81".
         */
        private static int[] parseStartEnd(String input)
            {
                Utility.debug("Clipping","parseStartEnd","input", input);
                    
                int[] retVal = new int[2];
                    
                //take the part of the second line before the last " | "
                String startEnd = new 
                    String(input.substring(input.indexOf("\n") + 3,
                                           input.lastIndexOf(" | ")));
                    
                Utility.debug("Clipping","parseStartEnd","startEnd", startEnd);
                    
                if(startEnd.contains("Loc."))
                    {
                        // Skips "Loc." and the space after it, five characters in all, leaving
                        // "80-81".
                        startEnd = new String(startEnd.substring(startEnd.indexOf("Loc.") + 5));
                    }
                else
                    {
                        // With no location, both ends become 0, which also keeps Date and Time out
                        // of toXML.
                        startEnd = "0";
                    }
                
                Utility.debug("Clipping","parseStartEnd","startEnd", startEnd);
                    
                //remove whitespace around location string
                startEnd = startEnd.trim();
                    
                //If there is a range of locations split and parse
                //and place into return array
                if(startEnd.contains("-"))
                    {
                        // Splitting "80-81" gives 80 and 81; if there are more than two parts,
                        // only the first two are used.
                        String[] temp = startEnd.split("-");
                            
                        //remove any whitespace from the start or end of these temp values
                        temp[0] = temp[0].trim();
                        temp[1] = temp[1].trim();
                            
                        //parse them and place in the return array
                        retVal[0] = Integer.parseInt(temp[0]);
                        retVal[1] = Integer.parseInt(temp[1]);
                    }
                //otherwise just parse the loc number and put in start and end
                //since these are the same
                else
                    {
                        // For "Loc. 123", both start and end become 123.
                        retVal[0] = retVal[1] = Integer.parseInt(startEnd);
                    }
                    
                return retVal;
                    
            }
        
        /**
         * Uses the text up to the first " | ", so "Highlight on Page 5 | Loc. 80-81" yields
         * "Highlight on Page 5".
         */
        private static int parsePage(String input)
            {
                Utility.debug("Clipping","parsePage","input", input);
                    
                int retVal = 0;
                    
                //take the part of the second line before the first " | "
                String page = new 
                    String(input.substring(input.indexOf("\n") + 3,
                                           input.indexOf(" | ")));
                    
                Utility.debug("Clipping","parsePage","page", page);
                    
                if(page.contains("Loc."))
                    {
                        // A location in this first field means the entry has no page, so the page
                        // is 0.
                        page = "0";
                    }
                else
                    {
                        // Skips "Page" and the following space, leaving "5". A field with neither
                        // "Loc." nor "Page" makes the parse below fail with an exception.
                        page = new String(page.substring(page.indexOf("Page") + 5));
                    }
                
                Utility.debug("Clipping","parsePage","page", page);
                    
                //remove whitespace around page string
                page = page.trim();
                    
                retVal = Integer.parseInt(page);
                    
                return retVal;
                    
            }
        
        /**
         * Keeps the words before the page or location. "Highlight on Page 5 | Loc. 80-81" is cut
         * at " Loc. " to "Highlight on Page 5 |", then at "Page" to "Highlight on ". Removing
         * every "on" and trimming then leaves "Highlight".
         */
        private static String parseType(String input)
            {
                //take the part of the second line before the last " | "
                String type = new 
                    String(input.substring(input.indexOf("\n") + 3, 
                                           input.lastIndexOf(" | ")));
                    
                //Get only type information (ie, remove location if it exists)
                if(type.contains("Loc."))
                    {
                        type = new String(type.substring(0,type.indexOf(" Loc. ")));
                    }
                if(type.contains("Page"))
                    {
                        type = new String(type.substring(0,type.indexOf("Page")));
                        if(type.contains("on"))
                            {
                                type = type.replace("on", "");
                            }
                    }
                //remove whitespace around type string
                type = type.trim();
                    
                return type;
            }
        
        private static Calendar parseDateTime(String input)
            {        
                //copy from the first | to the end of that line into date string
                String date = new String(input.substring(input.indexOf("|")));
                // Cuts the text at the end of the line that holds the first '|'; an entry with no
                // text after that line has no newline here.
                if(date.contains("\n"))
                    {
                        date = date.substring(0, date.indexOf("\n"));
                    }
                    
                //Get only date information
                date = date.replace("| Added on ", "");
                    
                //Create and setup Calendar to be return
                Calendar calendar = Calendar.getInstance();
                    
                    
                // Worked example: "Monday, January 3, 2011, 09:15 PM" becomes "#January
                // 3#2011#09:15 PM" once its ", " separators turn into '#'. When a page field puts
                // the first '|' before "Loc.", only these separators after the weekday are used,
                // so the result is the same.
                String strMonth = new String(date.substring(date.indexOf(", ")));
                strMonth = strMonth.replace(", ", "#");
                // Here date becomes " 3#2011#09:15 PM" and strMonth becomes "#January". Dropping
                // the leading '#' then leaves "January".
                date = new String(strMonth.substring(strMonth.indexOf(" ")));
                strMonth = new String(strMonth.substring(0,strMonth.indexOf(" ")));
                strMonth = new String(strMonth.substring(1));
                    
                String[] dayYearTime = date.split("#");
                    
                    
                //remove whitespace around day, year and time strings
                dayYearTime[0] = dayYearTime[0].trim();
                dayYearTime[1] = dayYearTime[1].trim();
                dayYearTime[2] = dayYearTime[2].trim();
                   
                    
                //Create variables to store day, month and year to
                int month = Utility.monthToInt(strMonth);
                //subtract 1 (because month in the calendar is from 
                //0 to 11 and not 1 to 12)
                month--;
                int day = Integer.parseInt(dayYearTime[0]);
                int year = Integer.parseInt(dayYearTime[1]);
                    
                // For "09:15 PM", timeToInt gives 21 and 15, so the calendar is set to year 2011,
                // month 0, day 3, 21:15. Seconds and milliseconds keep their values from
                // Calendar.getInstance.
                int[] time = Utility.timeToInt(dayYearTime[2]);
                    
                //Store day, month, year and time in the return calendar
                calendar.set(year,month,day,time[0],time[1]);
                    
                return calendar;
            }
        
        /**
         * The text is everything after the second newline, trimmed. The appended newline makes an
         * entry with only two lines yield an empty string; without it, the substring would start
         * at index -1.
         */
        private static String parseText(String input)
            {
                //add a new line character to the end of the input
                input = input + "\n";
                    
                Utility.debug("Clipping","parseText","input",input);
                    
                String text = "";
                    
                Utility.debug("Clipping","parseText","input.lastIndexOf(\"\\n\")",Integer.toString(
                                  input.lastIndexOf("\n")));
                
                
                Utility.debug("Clipping","parseText","input.length()", Integer.toString(input.length()));
                   
                //copy from the second new line character onwards into 
                //the return variable
                text = 
                    new String(input.substring(input.indexOf(
                                                   "\n",
                                                   input.indexOf("\n")+1)));
                    
                //remove whitespace around text string
                text = text.trim();
                    
                Utility.debug("Clipping","parseText","text",text);
                    
                return text;
            }
        
        public String getAuthor()
            {
                return author;
            }
        
        public String getTitle()
            {
                return title;
            }
        
        /**
         * Returns the stored array itself, so changes made by a caller alter this clipping.
         */
        public int[] getStartEnd()
            {
                return startEnd;
            }
        
        public String getType()
            {
                return type;
            }
        
        public Calendar getDate()
            {
                return date;
            }
        
        public String getText()
            {
                return text;
            }
        
        public int getPage()
            {
                return page;
            }
        
        public void setAuthor(String author)
            {
                this.author = author;
            }
        
        public void setTitle(String title)
            {
                this.title = title;
            }
        
        public void setStartEnd(int[] startEnd)
            {
                this.startEnd = startEnd;
            }
        
        public void setType(String type)
            {
                this.type = type;
            }
        
        public void setDate(Calendar date)
            {
                this.date = date;
            }
        
        public void setText(String text)
            {
                this.text = text;
            }
        
        public void setPage(int page)
            {
                this.page = page;
            }
        
        /**
         * Start and End are always written, Page only when it is above 0, and the text is escaped.
         * The element is named after type, for example Highlight.
         */
        public String toXML(int indentation)
            {
                String indent = "";
                for (int i = 0; i < indentation; i++)
                    {
                        indent += "\t";
                    }
                String xml = "";
                
                xml += "\n" + indent + "<" + type + ">";
                xml += "\n\t" + indent + "<Start>" + startEnd[0] + "</Start>";
                xml += "\n\t" + indent + "<End>" + startEnd[1] + "</End>";
                if(page > 0)
                    {
                        xml += "\n\t" + indent + "<Page>" + page + "</Page>";
                    }
                // A clipping without a location, with start and end 0, therefore gets no Date or
                // Time element.
                if(startEnd[0] > 0 && startEnd[1] > 0)
                    {
                        xml += "\n\t" + indent + "<Date>" + Utility.calendarToDateString(date) + "</Date>";
                        xml += "\n\t" + indent + "<Time>" + Utility.calendarToTimeString(date) + "</Time>";
                    }
                xml += "\n\t" + indent + "<Text>" + Utility.escapeXML(text) + "</Text>";
                xml += "\n" + indent + "</" + type + ">";
                
                return xml;
            }
        
        @Override
        public String toString()
            {
                // Requires startEnd and date to be set, which the no-argument constructor leaves
                // startEnd without until setStartEnd is called.
                String retval = "Clipping[" +
                    title + ", " +
                    author + ", " +
                    startEnd[0] + ", " +
                    startEnd[1] + ", " +
                    page + ", " +
                    type + ", " +
                    date.toString() + ", " +
                    text + "]";
                return retval;
            }
        
        /**
         * Overloads rather than overrides Object.equals, so Java picks it only where the
         * argument's static type is Clipping, as in Book.isClippingInBook. All compared fields
         * must be non-null on this clipping, and the date is not compared.
         */
        public boolean equals(Clipping o)
            {
                boolean text = this.getText().equals(o.getText());
                boolean type = this.getType().equals(o.getType());
                boolean start = this.getStartEnd()[0] == o.getStartEnd()[0];
                boolean end   = this.getStartEnd()[1] == o.getStartEnd()[1];
                boolean author = this.getAuthor().equals(o.getAuthor());
                boolean title = this.getTitle().equals(o.getTitle());
                boolean page = this.getPage() == o.getPage();
                if(text && type && start && end && author && title && page)
                    {
                        return true;
                    }
                else
                    {
                        return false;
                    }
            }

        /**
         * Worked example: comparing 80-81 with 80-90 returns -1, because the starts tie and 81 is
         * less than 90; comparing 95-96 with 80-90 returns 1.
         */
        @Override
        public int compareTo(Clipping o)
            {
                // Debug lines print only after Utility.debugOn(true) has been called.
                Utility.debug("Clipping", "compareTo", "This start", Integer.toString(this.getStartEnd()[0]));
                Utility.debug("Clipping", "compareTo", "This end", Integer.toString(this.getStartEnd()[1]));
                Utility.debug("Clipping", "compareTo", "o start", Integer.toString(o.getStartEnd()[0]));
                Utility.debug("Clipping", "compareTo", "o end", Integer.toString(o.getStartEnd()[1]));
                // Returns 0 only when both start and end match. Otherwise the start decides, and
                // equal starts are ordered by their end.
                if((this.getStartEnd()[0] == o.getStartEnd()[0]) &&
                   (this.getStartEnd()[1] == o.getStartEnd()[1]))
                    {
                        Utility.debug("Clipping", "compareTo", "Equal");
                        return 0;
                    }
                else
                    {
                        Utility.debug("Clipping", "compareTo", "Not Equal");
                        if(this.getStartEnd()[0] > o.getStartEnd()[0] ||
                           (this.getStartEnd()[0] == o.getStartEnd()[0] &&
                            this.getStartEnd()[1] > o.getStartEnd()[1]))
                            {
                                Utility.debug("Clipping", "compareTo", "After");
                                return 1;
                            }
                        else
                            {
                                Utility.debug("Clipping", "compareTo", "Before");
                                return -1;
                            }
                    }
            }

    }
