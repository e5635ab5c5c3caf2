package BrivoZo;

/**
 * Query visitor that records whether a statement contains a special node
 * or a special filter function.
 */

class SpecialNodeDetector extends QueryVisitor
{
  /**
   * @return TRUE if the statement contains neither a special node nor a special filter.
   */
  public boolean canEvaluateLocally()
  {
    // The flags are only ever set to true, so a reused instance keeps earlier findings.
    return(!m_containsExtraNode && !m_containsExtraFilter);
  }

  /****************************************************************************
   *                                                                           *
   *                                 PROTECTED                                 *
   *                                                                           *
   ****************************************************************************/

  @Override
  protected SqlExpression visitNode(SqlExpression pNode) throws Exception
  {
    // Literals and parameters never count as special. Only the text of other nodes is checked.
    if (pNode != null && !pNode.isLiteral() && !pNode.isParameter())
    {

      String nodeData = pNode.getText();

      if (SpecialNames.isSpecialName(nodeData) || SpecialNames.isSpecialValue(nodeData))
      {
        m_containsExtraNode = true;

        // Once the node is flagged, it is returned without visiting its children.
        return(pNode);
      }

    }

    return(super.visitNode(pNode));
  }

  @Override
  protected QueryFilter visitFilter(QueryFilter pFilter) throws Exception
  {
    // Only function filters that name a server function count. Sub-filters are then not visited.
    if ((pFilter instanceof FunctionFilter) && (SpecialNames.isServerFunction(((FunctionFilter) pFilter).getFunctionName())))
    {
      m_containsExtraFilter = true;

      return(pFilter);
    }

    return(super.visitFilter(pFilter));
  }

  /****************************************************************************
   *                                                                           *
   *                                  PRIVATE                                  *
   *                                                                           *
   ****************************************************************************/

  /**
   * TRUE if the statement contains a special node.
   */
  private boolean m_containsExtraNode = false;

  /**
   * TRUE if the statement contains a special filter.
   */
  private boolean m_containsExtraFilter = false;
}
