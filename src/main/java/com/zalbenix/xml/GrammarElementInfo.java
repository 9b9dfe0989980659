/*
 * Describes one element as a grammar knows it: its full name, prefix, local name, namespace, the
 * grammar's namespace key, a scope and a validity flag. Wildcard entries also carry the allowed
 * namespaces and a validation policy. Each constructor fills a different subset of fields and
 * leaves the rest at their defaults. toString shows the special name in preference to the name.
 */
package com.zalbenix.xml;

import com.zalbenix.share.xml.XMLElementInfo;

import java.util.Vector;

public class GrammarElementInfo extends ElementInfo implements XMLElementInfo {
 protected String name          = null;
 protected String prefix         = null;
 protected String localname =  null;
 protected String namespace = null;
 protected String specialName   = null;
 protected String grammarNSKey  = "";
 /**
  * Stays -2 unless the six- or seven-argument constructor or setScope sets it.
  */
 protected int scope            = -2;
 protected boolean valid  = true;
 protected Vector allowedNnamespaces = null;
 protected int validatePolicy;
 
 public static GrammarElementInfo anyElement = new GrammarElementInfo("<any>");
 public GrammarElementInfo(String name) {
  this.name = name;
 }
 /**
  * Leaves the name null, so toString returns null unless a special name is set.
  */
 public GrammarElementInfo(Vector allowedNnamespaces,int policy)
 {
  this.allowedNnamespaces=allowedNnamespaces;
  this.validatePolicy=policy;
 }
 public GrammarElementInfo(String nM, boolean aValid){
  name = nM;
  valid=aValid;
 }
 public GrammarElementInfo(String grammarNS, String nM,String np,String ln,String nss, int sc){
  grammarNSKey  = grammarNS;
  name      = nM;
  prefix=np;
  localname = ln;
  namespace = nss;
  scope   = sc;
 }
 public GrammarElementInfo(String grammarNS, String nM,String np,String ln,String nss, int sc, boolean aValid){
  // Delegates to the six-argument form and then sets the validity flag, which the other
  // constructors leave at true except the name-and-flag one.
  this(grammarNS,nM,np,ln,nss,sc);
  valid=aValid;
 }
 public String getName(){
  return name;
 }
 
 public String getPrefix()
 {
  return prefix;
 }

 public String getLocalName()
 {
  return localname;
 }
 public String getNamespace(){
  return namespace;
 }
 public String getGrammarNSKey(){
  return grammarNSKey;
 }
 public int getScope(){
  return scope;
 }
 public void setScope(int newScope){
  scope=newScope;
 }
 public String getSpecialName() {
  return  specialName;
 }
 public void setSpecialName(String name) {
  this.specialName=name;
 }
 public String toString() {
  if (getSpecialName() == null) {
   return getName();
  }
  return getSpecialName();
 }
 /**
  * A debug form: for example, key "g" with name "p" gives "ElementInfo[grammarNSKey=g, name=p]".
  */
 public String toString2(){
  StringBuffer buf = new StringBuffer();
  buf.append("ElementInfo[grammarNSKey=").append(grammarNSKey);
  buf.append(", name=");
  if (getSpecialName() == null) {
   buf.append(getName());
  }
  else {
   buf.append(getSpecialName());
  }
  buf.append("]");
  return buf.toString();
 }
 public boolean getValid() {
  return valid;
 }
 
 public void setAllowedNamespaces(Vector namespaces) {
  this.allowedNnamespaces=namespaces;
 }

 public Vector getAllowedNamespaces() {
  return allowedNnamespaces;
 }

 public int getValidatePolicy() {
  return validatePolicy;
 }

 public void setValidatePolicy(int validatePolicy) {
  this.validatePolicy = validatePolicy;
 }
}
