/*
 * Base type for the nodes of a project tree: each item holds ordered child items, an ordered list
 * of page objects, a table of string attributes and a few flags. The typed getters and setters
 * store ints, doubles and booleans as strings in that table, and the sound getters fall back to
 * earlier siblings while the page transition getter falls back to the parent. loadAttributes reads
 * flags, attributes and page objects from XML, and buildElement writes them back out, recursing
 * through the children until the static ProjectFileManager.cancelled flag is set. collectFileNames
 * gathers the resource file names used by a whole subtree, and insertObject places each new object
 * relative to video and link objects.
 */
package com.gallarel.model;

import com.gallarel.util.FixReport;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public abstract class StoryItem {
  /**
   * Set true on pages by markAllPagesChanged; it is not cleared here.
   */
  public boolean changed;
  public List children = new ArrayList();
  /**
   * Every value is a String; a Hashtable rejects null keys and values, which is why the setters
   * return early on null.
   */
  protected Hashtable attributes;
  /**
   * Order counts: index 0 is the back, where insertObject puts an object that finds no other
   * place.
   */
  public List objects = new ArrayList();
  private boolean enabled;
  private boolean locked;
  private boolean flagged;
  private boolean overlay;
  protected String name;
  /**
   * Read by getPreviousSibling and getPageTransition; addChild and insertChild do not set it.
   */
  private StoryItem parent;

  public StoryItem() {
    this(null, null, false);
  }

  public StoryItem(StoryItem parent) {
    this(null, parent, false);
  }

  public StoryItem(String name) {
    this(name, null, false);
  }

  public StoryItem(String name, StoryItem parent, boolean enabled) {
    this.attributes = new Hashtable();
    this.enabled = enabled;
    this.parent = parent;
    this.name = name;

    // The runtime class is already known inside the base constructor, so every Page starts with
    // overlay on and every other item starts with it off.
    if (this instanceof Page) {
      this.overlay = true;
    }
  }

  public final void removeAttribute(String name) {
    attributes.remove(name);
  }

  /**
   * A missing or unparsable value returns 0: "12" gives 12, while "1.5" and "abc" both give 0.
   */
  public final int getIntAttribute(String name) {
    try {
      String strValue = (String) attributes.get(name);
      if (strValue == null) {
        strValue = "0";
      }

      return Integer.parseInt(strValue);
    }
    catch(NumberFormatException nfe) {
      return 0;
    }
  }

  public final void setIntAttribute(String name, int value) {
    if (name == null)
      return;

      attributes.put(name, Integer.toString(value));
  }

  public final String getAttribute(String name) {
    return (String) attributes.get(name);
  }

  /**
   * Null names and null values are ignored, so this cannot clear an attribute; removeAttribute
   * does that.
   */
  public final void setAttribute2(String name, String value) {
    if ((name == null) || (value == null)) {
      return;
    }

    attributes.put(name, value);
  }

  public final boolean getBooleanAttribute(String name) {
    // Boolean.valueOf gives true only for "true" in any case, so a missing key or any other text
    // gives false.
    return Boolean.valueOf((String) this.attributes.get(name)).booleanValue();
  }

  public final void setBooleanAttribute(String name, boolean value) {
    if (name == null)
      return;

    Boolean temp = new Boolean(value);
    this.attributes.put(name, temp.toString());
  }

  /**
   * Missing or unparsable values give 0.0, the same way getIntAttribute gives 0.
   */
  public final double getDoubleAttribute(String name) {
    try {
      String strValue = (String) attributes.get(name);
      if (strValue == null) {
        strValue = "0.0";
      }

      return Double.parseDouble(strValue);
    }
    catch(NumberFormatException nfe) {
      return 0.0D;
    }
  }

  public final void setDoubleAttribute(String name, double value) {
    if (name == null)
      return;

    attributes.put(name, Double.toString(value));
  }

  public final void addChild(StoryItem child) {
    children.add(child);
  }

  /**
   * index must be between 0 and the number of children, otherwise the ArrayList throws
   * IndexOutOfBoundsException.
   */
  public final void insertChild(StoryItem child, int index) {
    children.add(index, child);
  }

  public final void removeChildAt(int index) {
    children.remove(index);
  }

  /**
   * Marks every Page below this item at any depth but not the item itself, and does not search
   * below a Page.
   */
  public final void markAllPagesChanged() {
    Iterator i = children.iterator();
    while (i.hasNext()) {
      StoryItem child = (StoryItem) i.next();
      if (child instanceof Page) {
        child.changed = true;
      }
      else {
        child.markAllPagesChanged();
      }
    }
  }

  public final void addObject(PageObject target) {
    // Requests the last position, but insertObject may still place the object earlier, for example
    // in front of a trailing link object.
    insertObject(target, this.objects.size());
  }

  /**
   * Example: for objects [A, L], where A is neither a video nor a link object and L is a
   * LinkObject, inserting a text object at index 2 skips L and lands at index 1, giving [A, text,
   * L]; inserting another LinkObject at index 2 is placed after L.
   */
  public final void insertObject(PageObject target, int index) {
    boolean inserted = false;

    // video objects are inserted at the requested index
    if (target instanceof VideoObject) {
      this.objects.add(index, target);
      inserted = true;
    }

    // Searches backward from the slot just before index for an object that the new one may follow.
    int pos = index - 1;
    while ((pos >= 0) && (inserted == false)) {
      PageObject temp = (PageObject) this.objects.get(pos);

      // if the item we are checking is not a VideoObject,
      // then we can add the new one after it if and only if
      // the new one is a LinkObject, or else the one we are
      // checking is not a LinkObject, since it would
      // not make sense to insert an object behind a LinkObject
      //
      if ((temp instanceof VideoObject == false) && ((target instanceof LinkObject == true) || (temp instanceof LinkObject == false))) {
        this.objects.add(pos + 1, target);
        inserted = true;
      }

      pos--;
    }

    // if there's no place to stick an object
    // then put it in the back
    //
    if (inserted == false) {
      // Reached when the list is empty, index is 0, or every earlier candidate was a video object,
      // or a link object when a non-link object is being inserted.
      this.objects.add(0, target);
    }
  }

  public final void removeObjectAt(int index) {
    objects.remove(index);
  }

  /**
   * returns how many of this item's objects are instances of the given class
   */
  public final int countObjects(Class type) {
    int count = 0;
    if (objects != null) {
      Iterator i = objects.iterator();
      while (i.hasNext()) {
        if (type.isInstance(i.next())) {
          count++;
        }
      }
    }
    return count;
  }

  public final boolean isEnabled() {
    return this.enabled;
  }

  public final void setEnabled(boolean value) {
    this.enabled = value;
  }

  public final boolean isLocked() {
    return this.locked;
  }

  public final void setLocked(boolean value) {
    this.locked = value;
  }

  public final boolean isFlagged() {
    return this.flagged;
  }

  public final void setFlagged(boolean value) {
    this.flagged = value;
  }

  public final boolean isOverlay() {
    return this.overlay;
  }

  public final void setOverlay(boolean value) {
    this.overlay = value;
  }

  public final String getName2() {
    return name;
  }

  public final void setName(String name) {
    this.name = name;
  }

  public final StoryItem getParent() {
    return parent;
  }

  public final void setParent(StoryItem parent) {
    this.parent = parent;
  }

  /**
   * Returns the first background object in list order, or null when there is none.
   */
  public final BackgroundObject getBackgroundObject() {
    if (objects != null) {
      Iterator it = objects.iterator();
      while (it.hasNext()) {
        PageObject target = (PageObject) it.next();

        if (target instanceof BackgroundObject) {
          return (BackgroundObject) target;
        }
      }
    }
    return null;
  }

  /**
   * The item's own loop value is used only when it has a backgroundSound attribute or has no
   * previous sibling; otherwise the value comes from the sibling chain. Example: if page 1 has a
   * sound with loop true and page 2 has none, page 2 loops.
   */
  public final boolean isLooping() {
    boolean loop = this.getBooleanAttribute("loop");
    String backgroundSound = this.getAttribute("backgroundSound");

    // if we didn't find a sound, then see if an earlier page had a looping
    // sound
    if (backgroundSound == null) {
      StoryItem sibling = getPreviousSibling();
      if (sibling != null) {
        loop = sibling.isLooping();
      }
    }

    return loop;
  }

  /**
   * The name is taken from the same item that supplies the sound, so the name and the sound stay
   * paired.
   */
  public final String getBackgroundSoundName() {
    String backgroundSoundName = null;
    String backgroundSound = this.getAttribute("backgroundSound");

    // if we didn't find a sound, then see if an earlier page had one
    if (backgroundSound == null) {
      StoryItem sibling = getPreviousSibling();
      if (sibling != null) {
        backgroundSoundName = sibling.getBackgroundSoundName();
      }
    }
    else {
      backgroundSoundName = this.getAttribute("backgroundSoundName");
    }

    return backgroundSoundName;
  }

  /**
   * Walks back through earlier siblings until one has a sound, but never into the parent.
   */
  public final String getBackgroundSound() {
    String backgroundSound = this.getAttribute("backgroundSound");

    // if we didn't find a sound, then see if an earlier page had one
    if (backgroundSound == null) {
      StoryItem sibling = getPreviousSibling();
      if (sibling != null) {
        backgroundSound = sibling.getBackgroundSound();
      }
    }

    return backgroundSound;
  }

  /**
   * Unlike the sound getters, this falls back up the parent chain, not to siblings.
   */
  public final String getPageTransition() {
    String transition = this.getAttribute("pageTransition");
    if ((transition == null) && (parent != null)) {
      transition = parent.getPageTransition();
    }
    return transition;
  }

  /**
   * returns the sibling (if any) prior to this item
   * among its parent's children
   *
   */
  public final StoryItem getPreviousSibling() {
    if (this.parent == null)
      return null;

    // indexOf gives -1 when this item is not among its parent's children, and the result is then
    // null, the same as for the first child.
    int index = this.parent.children.indexOf(this);
    return (index > 0) ? (StoryItem) this.parent.children.get(index - 1) : null;
  }

  /**
   * Flags are overwritten only when their XML attribute is present, so absent flags keep their
   * current values; only "true", in any case, parses as true.
   */
  static public void loadAttributes(Element itemXml, StoryItem item) {
    // load our own attributes
    if (itemXml.getAttributeValue("name") != null) {
      item.name = itemXml.getAttributeValue("name");
    }
    if (itemXml.getAttributeValue("enabled") != null) {
      item.enabled = (new Boolean(itemXml.getAttributeValue("enabled"))).booleanValue();
    }
    if (itemXml.getAttributeValue("overlay") != null) {
      item.overlay = (new Boolean(itemXml.getAttributeValue("overlay"))).booleanValue();
    }
    if (itemXml.getAttributeValue("locked") != null) {
      item.locked = (new Boolean(itemXml.getAttributeValue("locked"))).booleanValue();
    }
    if (itemXml.getAttributeValue("flagged") != null) {
      item.flagged = (new Boolean(itemXml.getAttributeValue("flagged"))).booleanValue();
    }

    // Each other child element becomes a string attribute named after the element. The name filter
    // ignores case, while the lookup below matches "pageObject" exactly, and nested category and
    // page elements are not loaded here.
    List unknownAttributes = itemXml.getChildren();
    Iterator i = unknownAttributes.iterator();
    while (i.hasNext()) {
      Element attribute = (Element) i.next();
      String name = attribute.getName();
      if (!(name.equalsIgnoreCase("category") || 
            name.equalsIgnoreCase("page") || 
            name.equalsIgnoreCase("pageTemplate") || 
            name.equalsIgnoreCase("pageObject"))) {
        item.setAttribute2(attribute.getName(), attribute.getText());
      }
    }

    // pageObject(s)
    List objects = itemXml.getChildren("pageObject");
    i = objects.iterator();
    while (i.hasNext()) {
      Element objXml = (Element) i.next();
      PageObject obj = PageObject.createFromXml(item, objXml);
      // Objects go through addObject, so the XML order can change under the insertObject rules,
      // and each object is initialized after it is added.
      item.addObject(obj);
      obj.initialize();
    }
  }

  @Override
  public String toString() {
    return name;
  }
  
  /**
   * Implementations may return null, and buildElement skips a null child.
   */
  public abstract Element toElement(boolean brief);

  /**
   * Writes this item as the XML read by loadAttributes: flags as attributes, each table entry as a
   * child element holding its value as text, then the objects and the child items. A brief,
   * disabled item returns null. Entries follow the Hashtable's key order, which is unspecified.
   */
  public final Element buildElement(String tag, boolean brief) {
    Element e = new Element(tag);
    if (this.name != null) {
      e.setAttribute("name", this.name);
    }

    if (this.enabled) {
      e.setAttribute("enabled", "true");
    }

    // in brief mode disabled items are left out entirely
    //
    if (brief && this.enabled == false) {
      return null;
    }

    if (this.overlay) {
      e.setAttribute("overlay", "true");
    }

    // a brief page keeps only its links, so it is drawn from its page image (a locked page)
    if (this.locked || brief && this instanceof Page) {
      e.setAttribute("locked", "true");
    }

    if (this.flagged) {
      e.setAttribute("flagged", "true");
    }

    Enumeration attributeNames = attributes.keys();
    while (attributeNames.hasMoreElements()) {
      String name = (String) attributeNames.nextElement();
      
      // Brief output leaves out the "background" attribute.
      if (name.equals("background") && brief) {
        continue;
      }

      String value = (String) attributes.get(name);
      Element child = new Element(name);
      child.setText(value);
      e.addContent(child);
    }

    Iterator i = objects.iterator();
    while (i.hasNext()) {
      PageObject obj = (PageObject) i.next();
      // An object may return null for brief output, and it is then left out.
      Element xmlObject = obj.toXmlBrief(brief);

      if (xmlObject != null) {
        e.addContent(xmlObject);
      }
    }

    // Every object is initialized again once all objects are written, before the children are
    // serialized.
    i = objects.iterator();
    while (i.hasNext()) {
      PageObject obj = (PageObject) i.next();
      obj.initialize();
    }

    // iterate over children
    i = children.iterator();
    // A cancel stops the loop early, and the element built so far is still returned.
    while (i.hasNext() && !ProjectFileManager.cancelled) {
      StoryItem item = (StoryItem) i.next();
      Element cpe = item.toElement(brief);
      if (cpe != null) {
        e.addContent(cpe);
      }
    }

    return e;
  }

  /**
   * adds to names the file names of all resources used by this item and
   * its contained children
   *
   */
  public final void collectFileNames(List names) {
    Iterator i = objects.iterator();
    while (i.hasNext()) {
      PageObject object = (PageObject) i.next();

      if (object instanceof TextObject) {
        String textImageFile = object.getProperty("textImageFile");
        if ((textImageFile != null) && (textImageFile != "")) {
          names.add(textImageFile.toLowerCase());
        }
      }
      else if (object instanceof GroupObject) {
        this.collectObjectFileNames(names, (GroupObject) object);
      }
      else if (object instanceof BackgroundObject) {
        String pageFinish = object.getProperty("pageFinish");
        if ((pageFinish != null) && (pageFinish != "")) {
          names.add(pageFinish.toLowerCase());
        }

        String pageHResFinish = object.getProperty("pageHResFinish");
        if ((pageHResFinish != null) && (pageHResFinish != "")) {
          names.add(pageHResFinish.toLowerCase());
        }
      }

      String fileName = object.getProperty("fileName");
      if ((fileName != null) && !fileName.equals("")) {
        names.add(fileName.toLowerCase());
      }

      String displayFile = object.getProperty("displayFile");
      if ((displayFile != null) && (displayFile != "")) {
        names.add(displayFile.toLowerCase());
      }

      String hiresFileName = object.getProperty("hiresFileName");
      if ((hiresFileName != null) && (hiresFileName != "")) {
        names.add(hiresFileName.toLowerCase());
      }
    }

    if (this.getAttribute("backgroundSound") != null) {
      names.add(this.getAttribute("backgroundSound").toLowerCase());
    }

    if (this.getAttribute("pageNarration") != null) {
      names.add(this.getAttribute("pageNarration").toLowerCase());
    }

    if (this.getAttribute("pageimage") != null) {
      names.add(this.getAttribute("pageimage").toLowerCase());
    }

    if (this.getAttribute("firstPlayFilename") != null) {
      // This name is added as stored, without lower-casing.
      names.add(this.getAttribute("firstPlayFilename"));
    }

    i = this.children.iterator();
    while (i.hasNext()) {
      StoryItem child = (StoryItem) i.next();
      child.collectFileNames(names);
    }

    return;
  }

  /**
   * Adds text images and the three file properties of each group member, recursing into nested
   * groups; background finish files are not read from members.
   */
  private void collectObjectFileNames(List names, GroupObject group) {
    Iterator i = group.children.iterator();
    while (i.hasNext()) {
      PageObject child = (PageObject) i.next();
      if (child instanceof TextObject) {
        String textImageFile = child.getProperty("textImageFile");
        if ((textImageFile != null) && (textImageFile != "")) {
          names.add(textImageFile.toLowerCase());
        }
      }

      String fileName = child.getProperty("fileName");
      if ((fileName != null) && (fileName != "")) {
        names.add(fileName.toLowerCase());
      }

      String displayFile = child.getProperty("displayFile");
      if ((displayFile != null) && (displayFile != "")) {
        names.add(displayFile.toLowerCase());
      }

      String hiresFileName = child.getProperty("hiresFileName");
      if ((hiresFileName != null) && (hiresFileName != "")) {
        names.add(hiresFileName.toLowerCase());
      }

      if (child instanceof GroupObject) {
        collectObjectFileNames(names, (GroupObject) child);
      }
    }
    return;
  }

  /**
   * sets overlay mode for all objects of this item
   */
  public final void setAllOverlay(boolean overlay) {
    Iterator i = this.objects.iterator();
    while (i.hasNext()) {
      PageObject obj = (PageObject) i.next();
      obj.setSelected(overlay);
    }
  }

  /**
   * collects the problems found in this item's objects into a report
   * and returns it, or null if there are none
   *
   */
  public FixReport buildFixReport() {
    // Only this item's own objects are checked, not its children; the report is titled with the
    // item's name, and reportProblems results are ignored.
    FixReport report = new FixReport();
    report.setTitle(name);
    Iterator i = this.objects.iterator();
    while (i.hasNext()) {
      PageObject object = (PageObject) i.next();
      object.reportProblems(report);
    }

    return report.hasAnyFixes() ? report : null;
  }
}
