package com.gallarel.model;

import com.gallarel.util.FixReport;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

import org.jdom.Element;

/**
 * Page object with no drawing, bounds, z-order or panel behaviour. It always serializes with
 * "default", whatever brief is, and reportProblems always returns true without adding to the report.
 */
public final class PlainItem extends PageObject {
  public PlainItem(StoryItem parent) {
    super(parent);
  }

  @Override
  public final void addToPanel(JPanel container) {
  }

  @Override
  public final void initialize() {
  }

  @Override
  public final Element toXmlBrief(boolean brief) {
    return super.toXml("default");
  }

  @Override
  public final void draw(Graphics g) {
  }

  @Override
  public final void applyBounds(Rectangle r) {
  }

  @Override
  public final void applyRotation(int rotation) {
  }

  @Override
  public final boolean reportProblems(FixReport listener) {
    return true;
  }

  @Override
  public final void renderForOutput(Graphics g) {
  }
}
