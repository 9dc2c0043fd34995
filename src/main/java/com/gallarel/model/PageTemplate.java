/*
 * Page templates are story items kept as XML and read with JDOM. fromElement copies an element's
 * attributes into a new template, and toElement writes the template back under the pageTemplate
 * name. load and loadWidget each parse a whole file. load passes the root element to fromElement,
 * and loadWidget passes it to Page.fromXml.
 */
package com.gallarel.model;

import java.io.File;
import java.util.Random;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class PageTemplate
   extends StoryItem
{
   static
   {
      new Random();
   }

   public PageTemplate()
   {
   }

   private PageTemplate(StoryItem p)
   {
      super(p);
   }

   public static PageTemplate fromElement(Element element, StoryItem project)
   {
      PageTemplate template = new PageTemplate(project);
      loadAttributes(element, template);
      return template;
   }

   @Override
   public final Element toElement(boolean b)
   {
      return super.buildElement("pageTemplate", b);
   }

   public static PageTemplate load(File file)
   {
      PageTemplate template = null;
      try
      {
         SAXBuilder builder = new SAXBuilder();
         Document build = builder.build(file);
         Element rootElement = build.getRootElement();
         // A template loaded on its own gets no owning story item.
         template = fromElement(rootElement, (StoryItem) null);
      }
      catch (Exception ex)
      {
         // Any parse or I/O failure is printed and swallowed, so the caller gets null.
         ex.printStackTrace();
      }
      return template;
   }

   public static Page loadWidget(File file)
   {
      Page page = null;
      try
      {
         SAXBuilder builder = new SAXBuilder();
         Document build = builder.build(file);
         Element rootElement = build.getRootElement();
         page = Page.fromXml(rootElement, null);
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
      }
      return page;
   }
}
