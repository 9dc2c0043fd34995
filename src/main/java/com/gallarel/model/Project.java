/*
 * Project is the root story item. fromElement builds it from a project element, adds its category
 * and page children, and records each direct page's id so that newPageId won't hand out an id
 * already in use. The type attribute maps to a number code that isThemeType reads. isPrepared and
 * clearChildren walk the same tree of objects and children recursively: the first checks each
 * object's selected flag, and the second resets every object and empties the tree.
 */
package com.gallarel.model;

import com.gallarel.util.FixReport;
import com.gallarel.util.ProductType;

import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.jdom.Element;

/**
 a Project node contains all the categories and pages.
 */
public final class Project
   extends StoryItem
{
   /**
    * Absolute path of the project file when it is loaded through fromElement; setPath can replace
    * it.
    */
   private String path;
   /*
 The hashtable holds the page ids in use.
    */
   private Map pageIds;
   private String type;
   /**
    * 1 for yearbook or a missing type, 2 for InstaMix, 3 for QuickMix or Theme, and 0 for anything
    * else. Only setType sets it.
    */
   private int typeCode;
   /**
    * The public constructor leaves this null until resetFolders is called.
    */
   public ProjectFileManager folders;

   public Project()
   {
      // Initial capacity is 100. registerPageId stores each id as both the key and the value.
      this.pageIds = new Hashtable(100);
   }

   private Project(File file)
   {
      this.pageIds = new Hashtable(100);
      this.path = file.getAbsolutePath();
      this.folders = new ProjectFileManager(this);
   }

   public final void resetFolders()
   {
      this.folders = null;
      this.folders = new ProjectFileManager(this);
   }

   public final String getPath()
   {
      return this.path;
   }

   public final void setPath(String path)
   {
      this.path = path;
   }

   public static Project fromElement(Element element, File file)
   {
      Project project = new Project(file);
      loadAttributes(element, project);
      // A missing type attribute makes the project a yearbook.
      project.setType(element.getAttributeValue("type"));
      for (Iterator iterator = element.getChildren().iterator(); iterator.hasNext();)
      {
         Element childElement = (Element) iterator.next();
         // Child names match without regard to case. Children that are neither a category nor a
         // page are ignored.
         if (childElement.getName().equalsIgnoreCase("category"))
         {
            project.addChild(Category.fromXml(childElement, project));
         }
         else if (childElement.getName().equalsIgnoreCase("page"))
         {
            Page page = Page.fromXml(childElement, project);
            project.addChild(page);
            /*
 Also register the ids used here. This method is used to load a project from file.
            */
            String id = page.getAttribute("id");
            if (id != null)
            {
               project.registerPageId(id);
            }
         }
      }
      return project;
   }

   @Override
   public final Element toElement(boolean flag)
   {
      Element element = this.buildElement("project", flag);
      element.setAttribute("type", this.type);
      return element;
   }

   public final ProductType getProjectType()
   {
      ProductType productType = null;
      String attribute = this.getAttribute("projectType");
      if (attribute != null)
      {
         productType = ProductType.valueOf(attribute);
      }
      return productType;
   }

   public final void setType(String type)
   {
      if (type == null)
      {
         this.typeCode = 1;
         this.type = "yearbook";
      }
      else
      {
         this.type = type;
         // The comparison ignores case, so "YearBook" also gives code 1, and the spelling passed
         // in is kept in type.
         if (type.equalsIgnoreCase("yearbook"))
         {
            this.typeCode = 1;
         }
         else if (type.equalsIgnoreCase("InstaMix"))
         {
            this.typeCode = 2;
         }
         else if (type.equalsIgnoreCase("QuickMix") ||
            type.equalsIgnoreCase("Theme"))
         {
            this.typeCode = 3;
         }
         else
         {
            this.typeCode = 0;
         }
      }
   }

   public final boolean isThemeType(int typeOfTheme)
   {
      return this.typeCode == 3;
   }

   public final String newPageId()
   {
      String id;
      Map pageIds = this.pageIds;
      Random random = new Random();
      do
      {
         // nextInt(999999) gives a number from 0 to 999998, written without leading zeros, so 42
         // becomes "42". The loop draws again while the id is already registered. The new id is
         // not registered here, so the caller must pass it to registerPageId to reserve it.
         id = Integer.toString(random.nextInt(999999));
      }
      while (pageIds.get(id) != null);
      return id;
   }

   @SuppressWarnings("unchecked")
   public final void registerPageId(String id)
   {
      this.pageIds.put(id, id);
   }

   public final Map getPageIds()
   {
      return this.pageIds;
   }

   @Override
   public final FixReport buildFixReport()
   {
      // Only an overlay project builds a fix report; any other project returns null.
      if (this.isOverlay())
      {
         return super.buildFixReport();
      }
      return null;
   }

   /**
    * Tells whether every object on every page of the project has been prepared for showing
    * (addToPanel has loaded it, which sets its selected flag).
    */
   public final boolean isPrepared()
   {
      return isPrepared(this);
   }

   private static boolean isPrepared(StoryItem root)
   {
      // Objects are checked before children. The walk stops at the first unselected object found
      // at any depth, and an empty tree counts as prepared.
      for (Iterator iterator = root.objects.iterator(); iterator.hasNext();)
      {
         if (!((PageObject) iterator.next()).isSelected())
         {
            return false;
         }
      }
      for (Iterator iterator = root.children.iterator(); iterator.hasNext();)
      {
         if (!isPrepared((StoryItem) iterator.next()))
         {
            return false;
         }
      }
      return true;
   }

   public final void clearChildren(StoryItem root)
   {
      // Each object is reset through initialize before the object list is cleared. The same is
      // then done for each child subtree before the child list itself is emptied.
      for (Iterator iterator = root.objects.iterator(); iterator.hasNext();)
      {
         ((PageObject) iterator.next()).initialize();
      }
      root.objects.clear();
      for (Iterator iterator = root.children.iterator(); iterator.hasNext();)
      {
         this.clearChildren((StoryItem) iterator.next());
      }
      root.children.clear();
   }
}
