package com.zalbenix.dialogs.panels;

/**
 * The settings keys of the XML property panel: the switch that publishes the panel's settings
 * as system properties, and the settings of its west and east sides.
 */
public class PropertyPanel {

  public static final String XMLEDITOR_INI_XML_SYSTEM_OR_MODEL_SWITCH = "xmleditor.ini.xml.systemormodelswitch";
  public static final String XMLEDITOR_PROPERTYPANEL_WEST = "xmleditor.propertypanel.west";
  public static final String XMLEDITOR_PROPERTYPANEL_EAST = "xmleditor.propertypanel.east";
}
