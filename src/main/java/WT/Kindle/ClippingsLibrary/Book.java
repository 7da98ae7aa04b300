/*
 * Groups the clippings of one title-and-author pair and renders them as a Book XML element. A
 * clipping is stored only when its title and author equal the book's exactly; otherwise add drops
 * it without notice. The title and the author can each be set once, either by a constructor or by
 * the first setter call. Utility.generateBooksXML calls sortClippings on each book before toXML,
 * so clippings are written in location order.
 */
package WT.Kindle.ClippingsLibrary;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

public class Book implements Serializable 
    { 
        private static final long serialVersionUID = -6397251863982533938L;
        private String title;
        private String author;
        private ArrayList<Clipping> clippings;
        /**
         * Guard flags: once one is true, setTitle or setAuthor leaves that value unchanged.
         */
        private boolean IsTitleSet;
        private boolean IsAuthorSet;
        
        
        /**
         * The title and author are empty and unset, so until the setters run, only clippings whose
         * title and author are both empty are accepted.
         */
        public Book()
            {
                title = "";
                author = "";
                clippings = new ArrayList<Clipping>();
                IsTitleSet = false;
                IsAuthorSet = false;
            }
        
        public Book(String title)
            {
                this.title = title;
                author = "";
                clippings = new ArrayList<Clipping>();
                IsTitleSet = true;
                IsAuthorSet = false;
            }
        
        public Book(String title, String author)
            {
                this.title = title;
                this.author = author;
                clippings = new ArrayList<Clipping>();
                IsTitleSet = true;
                IsAuthorSet = true;
            }
        
        public boolean IsTitleSet()
            {
                return IsTitleSet;
            }
        
        public boolean IsAuthorSet()
            {
                return IsAuthorSet;
            }
        
        /**
         * Scans the whole list with Clipping.equals(Clipping), which compares text, type,
         * locations, author, title and page but not the date; the loop does not stop at the first
         * match.
         */
        public boolean isClippingInBook(Clipping clipping)
            {
                boolean retval = false;
                for(Clipping clip: clippings)
                    {
                        if(clip.equals(clipping))
                            {
                                retval = true;
                            }
                    }
                return retval;
            }
        
        public void add(Clipping clipping)
            {
                add(clipping,false);
            }
        
        /**
         * With checkExists true, a clipping equal to one already held is skipped.
         * Utility.generateBooksList uses this when a clipping joins an existing book, so an entry
         * repeated in a file appears once.
         */
        public void add(Clipping clipping, boolean checkExists)
            {
                if(title.equals(clipping.getTitle()) &&
                    author.equals(clipping.getAuthor()))
                    {
                        if(checkExists)
                            {
                                if(!isClippingInBook(clipping))
                                    {
                                        clippings.add(clipping);
                                    }
                            }
                        else
                            {
                                clippings.add(clipping);
                            }
                    }
            }
        
        /**
         * Adds each clipping without the duplicate check, still dropping those whose title or
         * author differ from this book's.
         */
        public void add(ArrayList<Clipping> clippings)
            {
                for(Clipping clipping: clippings)
                    {
                        add(clipping);
                    }
            }
        
        public void setTitle(String title)
            {
                // Has no effect once a title has been given, including by either of the titled
                // constructors.
                if(!IsTitleSet)
                    {
                        this.title = title;
                        IsTitleSet = true;
                    }
            }
        
        public void setAuthor(String author)
            {
                if(!IsAuthorSet)
                    {
                        this.author = author;
                        IsAuthorSet = true;
                    }
            }
        
        /**
         * Stores the given list itself, so later changes to that list show in this book.
         */
        public void setClippings(ArrayList<Clipping> clippings)
            {
                this.clippings = clippings;
            }
        
        public String getTitle()
            {
                return title;
            }
        
        public String getAuthor()
            {
                return author;
            }
        
        /**
         * Returns the live list, so callers can add to it directly and bypass the title and author
         * check in add, as Utility.mergeDuplicates does.
         */
        public ArrayList<Clipping> getClippings()
            {
                return clippings;
            }
        
        /**
         * Each indentation level is one tab. With indentation 1, the Book tags get one tab, while
         * Title, Author and each clipping's tags get two, because clippings render at indentation
         * + 1. Every fragment starts with a newline.
         */
        public String toXML(int indentation)
            {
                String indent = "";
                for (int i = 0; i < indentation; i++)
                    {
                        indent += "\t";
                    }
                String xml = "";
                
                xml += "\n" + indent + "<Book>";
                xml += "\n\t" + indent + "<Title>" + Utility.escapeXML(title) + "</Title>";
                xml += "\n\t" + indent + "<Author>" + Utility.escapeXML(author) + "</Author>";
                
                for(Clipping clipping: clippings)
                    {
                        xml += clipping.toXML(indentation + 1);
                    }
                xml += "\n" + indent + "</Book>";
                
                return xml;
            }
        
        @Override
        public String toString()
            {
                // For example, a title Dune with three clippings gives "Dune(3)".
                String retVal = title + "(" + clippings.size() + ")";
                return retVal;
            }
        
        /**
         * Orders by start location, then by end, through Clipping.compareTo; clippings without a
         * location have start and end 0 and therefore sort first.
         */
        public void sortClippings()
            {
                Collections.sort(clippings);
            }
    }
