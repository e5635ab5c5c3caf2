/*
 * Turns the WHERE condition of a select into prompt values, then into XML request text.
 * collectMatches walks the condition and keeps each EQUAL, IS or IN comparison between a prompt
 * column and literals as a CriteriaValue; the value is flagged primary when its column is in
 * primaryDefs. buildRequestReferences renders the primary values as a Request_References block
 * shaped by a web-service schema. buildXml writes the remaining values at each prompt's configured
 * XPath. The match list is a single field reused by every collectMatches call, so a list already
 * returned changes on the next call.
 */
package BrivoZo;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class PromptXmlBuilder {
  
  
  private ParameterMap context;
  private Hashtable<String, TaskParameter> primaryDefs;
  private Hashtable<String, TaskParameter> secondaryDefs;
  private List<CriteriaValue> matches;
  
  
  public PromptXmlBuilder(ParameterMap context, Hashtable<String, TaskParameter> primaryDefs, Hashtable<String, TaskParameter> secondaryDefs) { 
    this.context = context;
    this.primaryDefs = primaryDefs;
    this.secondaryDefs = secondaryDefs;
    this.matches = new ArrayList<CriteriaValue>();
  }
  
  /**
   * Returns null rather than an empty list when neither map has entries; hasIncluded and
   * hasExcluded treat that null as false. The walk's boolean result is discarded, so the caller
   * gets whatever the walk left in matches.
   */
  public List<CriteriaValue> collectMatches(SelectStatement rule) throws ProcessException {
    if (primaryDefs.size() == 0 && secondaryDefs.size() == 0) {
      return null;
    }
    matches.clear();
    collectCriteria(rule.getCondition());
    return matches;
  }
  
  
  private boolean collectCriteria(SqlExpression expr) throws ProcessException {
    if (expr instanceof LogicalExpression) {
      LogicalExpression logical = (LogicalExpression)expr;
      
      // An OR anywhere in the tree wipes everything collected so far, but comparisons visited
      // later are still added: for (a OR b) AND c, the list ends up holding only c.
      if (logical.getOperator() == LogicalOperator.Or){
        matches.clear();
        return false;
      }

      // Both sides are walked before combining, with no short-circuit, so an AND still collects
      // from its right side when its left side returns false.
      boolean lhs = collectCriteria(logical.getLeft());
      boolean rhs = collectCriteria(logical.getRight());
      return (lhs && rhs);

    } else if (expr instanceof ComparisonExpression) {
      ComparisonExpression criteria = (ComparisonExpression)expr;
      
      SqlExpression valueCol = null;
      FieldColumn propCol = null;
      
      // The prompt column may sit on either side. The right side is tried first, so in colA =
      // colB, colB is taken as the prompt column and colA as the value.
      if (criteria.getRight() instanceof FieldColumn) {
        propCol = (FieldColumn)criteria.getRight();
        valueCol = criteria.getLeft();
      } else {
        if (criteria.getLeft() instanceof FieldColumn) {
          propCol = (FieldColumn)criteria.getLeft();
          valueCol = criteria.getRight();
        } else {
          return false;
        }
      }
      
      // Lookups use the lowercased column name, so a definition map only matches when it is keyed
      // in lower case.
      String key = propCol.getName().toLowerCase();
      
      boolean isPrimary = primaryDefs.containsKey(key);
      boolean isSecondary = secondaryDefs.containsKey(key);
      
      ComparisonOperator op = criteria.getOperator(); 
      // An unsupported operator is an error only for secondary prompts; for primary or unknown
      // columns the comparison is simply skipped.
      if (ComparisonOperator.EQUAL != op &&
          ComparisonOperator.IN != op &&
          ComparisonOperator.IS != op) {
        if (isSecondary) {
          throw ErrorFactory.create("Prompt [{0}] does not support the {1} operator.", propCol.getName(), ComparisonExpression.operatorText(op));
        }
        return false;
      }
      
      if (!isSecondary && !isPrimary) {
        return false;
      }
      
      // The list form is recognized only with the column on the left. A list on the left reaches
      // the literal branch as valueCol and is skipped there.
      if (criteria.getLeft() instanceof FieldColumn &&
          criteria.getRight() instanceof ExpressionList) {

        // In the case of multi-instance prompts, the criteria can provide
        // multiple values. (i.e., [Prompt] includes InstanceID1, InstanceId2)
        if (ComparisonOperator.IN != criteria.getOperator()) {
          // EQUAL or IS against a list is skipped rather than rejected.
          return false;
        }
        ExpressionList expanded = (ExpressionList)valueCol; 
        
        if (isSecondary) {
          TaskParameter tp = secondaryDefs.get(key);
          // A secondary prompt accepts IN only when its other:ismultivalue attribute reads as
          // true, with false passed as the fallback.
          boolean multi = StringUtils.toBoolean(tp.getAttribute("other:ismultivalue"), false);
          if (!multi) {
            throw ErrorFactory.create("Prompt [{0}] does not support the {1} operator.", propCol.getName(), ComparisonExpression.operatorText(op));
          }
        }
        
        // Every list item must be a literal. On the first non-literal the walk returns false, but
        // items before it stay added, e.g. IN ('a', x) keeps 'a'.
        for (SqlExpression item : expanded.getItems()) {
          if (!(item instanceof LiteralExpression)) {
            return false;
          }
          LiteralExpression literal = (LiteralExpression)item;
          
          String value = literal.getValue().asString(null);
          
          // A column found in both maps is recorded as primary, since the flag only reflects
          // primaryDefs.
          matches.add(new CriteriaValue(isPrimary, key, value));
        }
      }
      else {
        if (!(valueCol instanceof LiteralExpression)) {
          return false;
        }
        LiteralExpression literal = (LiteralExpression)valueCol;
        // Here op is EQUAL, IN or IS, so this only rejects IN with a single value, such as col IN
        // 'x'.
        if (op != ComparisonOperator.EQUAL  && op != ComparisonOperator.IS) {
          if (isSecondary) {
            throw ErrorFactory.create("Prompt [{0}] does not support the {1} operator.", propCol.getName(), ComparisonExpression.operatorText(op));
          }
          return false;
        }
        
        key = propCol.getName().toLowerCase();
        String value = literal.getValue().asString(null);
        
        matches.add(new CriteriaValue(isPrimary, key, value));
      }
      
      return true;
      
    } else {
      return false;
    }
  }
  
  /**
   * True when at least one value came from a primary prompt.
   */
  public boolean hasIncluded(List<CriteriaValue> fromCriteria) {
    if (fromCriteria == null) {
      return false;
    }
    for (CriteriaValue avp : fromCriteria) {
      if (avp.primary) {
        return true;
      }
    }
    return false;    
  }
  
  /**
   * True when at least one value came from a prompt that is not primary.
   */
  public boolean hasExcluded(List<CriteriaValue> fromCriteria) {
    if (fromCriteria == null) {
      return false;
    }
    for (CriteriaValue avp : fromCriteria) {
      if (!avp.primary) {
        return true;
      }
    }
    return false;    
  }

  
  /**
   * Returns null in three cases: there is no primary value, the table has no other:requesttype
   * property, or the request type lacks a complex Request_References element with at least one
   * child. If that element has children but no primary prompt points at any of them, the result is
   * just the empty pair of wrapper tags.
   */
  public String buildRequestReferences(TableDefinition ormdef, Hashtable<String, SchemaType> wsschema, Vector<WsdlNode> wsops, List<CriteriaValue> fromCriteria) {
    
    if (!hasIncluded(fromCriteria)) {
      return null;
    }
    
    String requestType = ormdef.getProperty("other:requesttype");
    if (requestType == null) {
      return null;
    }
    
    StringBuilder rr = new StringBuilder();
    
    SchemaType reqSchema = wsschema.get(requestType);
    boolean addedRoot = false;
    lookfor:
    if (reqSchema != null && reqSchema.definition instanceof ComplexSchemaType) {
      // Only the first matching Request_References child is rendered; the labelled break leaves
      // the scan once that child is done.
      for (Iterator<SchemaType> iter = ((ComplexSchemaType)reqSchema.definition).elements.iterator(); iter.hasNext();) {
        SchemaType child = iter.next();
        if (child.name.equals("Request_References") && child.definition instanceof ComplexSchemaType) {
          rr.append("    <bsvc:Request_References>\r\n");
          ComplexSchemaType complex = (ComplexSchemaType)child.definition;
          // Output follows the schema's child order, and within a child it follows criteria order.
          // One child may get several wrappers, one per matching value.
          for (Iterator<SchemaType> iterator = complex.elements.iterator(); iterator.hasNext();) {
            SchemaType listItem = iterator.next();
            addedRoot = true;
            for (CriteriaValue avp : fromCriteria) {
              if (!avp.primary) {
                continue;
              }
              // A primary flag means the key was found in primaryDefs, so td is that prompt's
              // definition.
              TaskParameter td = primaryDefs.get(avp.key);
              String wrapper = td.getAttribute("other:requestref");
              // other:requestref names the schema child this prompt's value belongs under.
              if (!listItem.name.equals(wrapper)) {
                continue;
              }
              String idType = td.getAttribute("other:enumattrvalue");
              
              rr.append("      <bsvc:").append(wrapper).append(">\r\n");
              // Both the type attribute and the value are escaped, e.g. a&b becomes a&amp;b.
              rr.append("        <bsvc:ID bsvc:type=\"").append(escapeXml(idType)).append("\">").append(escapeXml(avp.value)).append("</bsvc:ID>").append("\r\n");
              rr.append("      </bsvc:").append(wrapper).append(">\r\n");
            }
          }
          rr.append("    </bsvc:Request_References>\r\n");
          break lookfor;
        }
      }
    }
    
    if (!addedRoot) {
      return null;
    }
    
    return rr.toString();
  }

  /**
   * Escapes the five XML special characters; null passes through as null.
   */
  private static String escapeXml(String s) {
    if (s == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&apos;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
  
  /**
   * Writes only the values that are not primary. Repeated keys get increasing indices substituted
   * for [x]. For xpath a/b[x]/c@Kind, the second value of that key goes to a/b[1]/c, and
   * a/b[1]/c@bsvc:type is set to Kind.
   */
  public String buildXml(List<CriteriaValue> fromCriteria, String timezone, boolean isApi) throws ProcessException {
    XmlPathWriter xml = new XmlPathWriter();
    xml.setFormatted(false);
    
    Hashtable itemCounter = new Hashtable();
    for (CriteriaValue avp : fromCriteria) {
      if (avp.primary) {
        continue;
      }
      
      // itemCounter holds the next index for each key, starting at 0.
      int idx = 0;
      if (itemCounter.containsKey(avp.key)) {
        idx = (Integer)itemCounter.get(avp.key);
      }
      itemCounter.put(avp.key, idx + 1);
      
      TaskParameter td = secondaryDefs.get(avp.key);
      String xpath = td.getAttribute("other:xpath");
      
      String indicatorType = null;
      int i = xpath.indexOf('@');
      if (i != -1) {
        indicatorType = xpath.substring(i + 1);
        xpath = xpath.substring(0, i);
      }
      
      String path = xpath.replace("[x]", "[" + idx + "]");
      int expectedType = td.getDataType();
      
      String value = avp.value;
      // Date and time values are reparsed with the caller's timezone and isApi mode and
      // reformatted to fixed patterns. Booleans are normalized to the text true or false. Other
      // types pass through unchanged.
      if (expectedType == Types.TIMESTAMP) {
        value = DateParser.parse(value, timezone, isApi).format("yyyy-MM-dd'T'HH:mm:ss.ffffffzzzz");
      } else if (expectedType == Types.DATE) {
        value = DateParser.parse(value, timezone, isApi).format("yyyy-MM-dd");
      } else if (expectedType == Types.TIME) {
        value = DateParser.parse(value, timezone, isApi).format("HH:mm:ss.ffffff");
      } else if (expectedType == Types.BOOLEAN) {
        value = ((StringUtils.toBoolean(value, false)) ? "true" : "false");
      }

      xml.setValue(path, value);        
      if (indicatorType != null) {
        xml.setValue(path + "@bsvc:type", indicatorType);
      }
    }
    return xml.toString();
  }
}
