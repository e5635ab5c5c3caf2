package BrivoZo;

import java.util.Vector;

/////////////////////////////////////////////////////////////////////////////
// PathMatcher matches nodes against an attribute, element or path pattern.
/////////////////////////////////////////////////////////////////////////////

class PathMatcher
{
  /**
   * 0 means attribute pattern, 1 a single element, 2 a path of segments and 3 match everything.
   */
  private int state;
  private TextScanner scanner = new TextScanner();
  private NodeMatcher rootMatcher = new NodeMatcher();
  private Vector segments = new Vector();
  private Vector matchStack = new Vector();

  public PathMatcher()
  {
    reset();
  }

  public void reset()
  {
    state = 0;
    scanner.clear();
    rootMatcher.reset();
    segments.clear();
    matchStack.clear();
  }

  //**************************************************************************
  //* getPattern()
  //**************************************************************************
  public String getPattern()
  {
    return(scanner.getText());
  }

  /////////////////////////////////////////////////////////////////////////////
  //  compile()
  ///////////////////////////////////////////////////////////////////////////// 
  public int compile(String pMatchPhrase)
  {
    reset();

    // The trimmed copy is used only for the tests. The untrimmed text is what gets stored and
    // compiled.
    TextScanner tmpScanner = new TextScanner();
    tmpScanner.setText(pMatchPhrase);
    tmpScanner.trim();
    scanner.setText(pMatchPhrase);
    if (tmpScanner.length()==0 || tmpScanner.equalsText("/")) // an empty pattern or "/" matches everything
    {
      state = 3;
      return(0);
    }
    if (tmpScanner.startsWith("@"))  //Attribute pattern
    {
      int rc = rootMatcher.compile(pMatchPhrase);

      // The state changes only when the attribute pattern compiles.
      state = (rc == 0) ? 0 : state;
      return(rc);
    }
    if (tmpScanner.startsWith("/"))
    {
      TextScanner workScanner = new TextScanner();
      Tokenizer workParser = new Tokenizer();
      workParser.init(pMatchPhrase, "/");
      while (workParser.hasMoreTokens())
      {
        workScanner.setText(workParser.nextToken());
        workScanner.trim();
        // Empty segments are skipped, so "/a//b" gives the segments a and b.
        if (workScanner.length() <= 0)
          continue;
        NodeMatcher subMatch = new NodeMatcher();
        int rc = subMatch.compile(workScanner.getText());
        if (rc != 0)
        {
          return(rc);
        }
        segments.add(subMatch);
      }

      // The path state is set only after every segment has compiled. A failing segment returns its
      // code first.
      state = 2;
    }
    else
    {
      int rc = rootMatcher.compile(pMatchPhrase);
      // A bare "*" or deep wildcard is rejected with 1.
      if (rootMatcher.isWildcard() || rootMatcher.isDeepWildcard())
          rc = 1; //A wildcard alone is not a valid element pattern

      state = (rc == 0) ? 1 : state;
      return(rc);
    }

    return(0);
  }

  /////////////////////////////////////////////////////////////////////////////
  //  matches()
  ///////////////////////////////////////////////////////////////////////////// 
  public boolean matches(XmlNode pNode)
  {
    if (state == 3)
      return(true);

    // The path state needs the match records that advance() builds as the document is walked. Only
    // the top record is tested.
    if (state == 0)
      return (rootMatcher.matchesAttribute(pNode));
    else if (state == 1)
    {
      return (rootMatcher.matchesElement(pNode));
    }
    else if (state == 2)
    {
      ///////////////////////////////
      // matchStack empty, return false
      if (matchStack.size() == 0)
        return(false);

      ///////////////////////////////
      // Get the last stack element
      MatchRecord curMatchRec = (MatchRecord) matchStack.lastElement();

      ///////////////////////////////
      // Check to see that the previous sequence has a node
      // to match against. If not, return true
      if (curMatchRec.getChildNode() == null)
      {
        // A record with no child node matches only once it has passed all segments.
        if (curMatchRec.getStep() >= segments.size())
          return(true);
      }

      ////////////////////////////////////////
      // See if the current node matches
      else if (curMatchRec.getStep() < segments.size() && curMatchRec.matches(pNode, (NodeMatcher) segments.get(curMatchRec.getStep())))
      {
        /////////////////////////
        // Done (all parts of the relative path were found)
        if (curMatchRec.getStep() == segments.size() - 1)
          return(true);

        //**************
        //* We have a hit!
        //* Add a new match record for the next path segment.
        //**************
        MatchRecord newRec = new MatchRecord();
        // The hit is pushed as a new record that waits for the next segment, beneath this node.
        newRec.setNode(pNode);
        newRec.setStep(curMatchRec.getStep() + 1);
        if (segments.size() > curMatchRec.getStep() + 1)
          newRec.setDeep(((NodeMatcher) segments.get(curMatchRec.getStep() + 1)).isDeep());
        matchStack.add(newRec);
      }
    }

    return(false);
  }

  /////////////////////////////////////////////////////////////////////////////
  //  advance()
  /////////////////////////////////////////////////////////////////////////////  
  public void advance(XmlNode pCurNode, XmlNode pNextNode)
  {
    if (state != 2)
      return;

    //////////////////////////
    // Setup continuation for next node if pCurNode == NULL
    if (pCurNode == null)
    {
      // A null pCurNode restarts matching from pNextNode. All previous partial matches are
      // discarded.
      matchStack.clear();

      //////////////////////////////
      // Setup the starting point for the match
      MatchRecord newRec = new MatchRecord();
      newRec.setNode(pNextNode);

      ////////////////////////////////////////
      // If the first search step is a wildcard, accept
      NodeMatcher firstSearchStep = (NodeMatcher) segments.get(0);
      boolean aContinuationExists = false;
      // A leading wildcard stays on step 0 so it can still match deeper nodes. Otherwise the root
      // must match segment 0 to continue at step 1.
      if (firstSearchStep.isWildcard() || firstSearchStep.isDeepWildcard())
      {
        newRec.setStep(0);
        aContinuationExists = true;
      }
      else
      {
        if (firstSearchStep.matchesElement(pNextNode))
        {
          newRec.setStep(1);
          aContinuationExists = true;
        }
      }
      if (segments.size() > 1)
        newRec.setDeep(((NodeMatcher) segments.get(1)).isDeep());

      if (aContinuationExists)
        matchStack.add(newRec);
    }
    else
    {
      //////////////////////////////
      // Look through all of the active (unterminated) match paths
      // for the current node
      for (int pathCount = 0; pathCount < matchStack.size(); pathCount++)
      {
        MatchRecord matchRec = (MatchRecord) matchStack.get(pathCount);

        ///////////////////////////
        // See if current node matches match phrase's last found node
        if (matchRec.getNode() == pCurNode)
        {
          // The record now knows its child, and records pushed after it are dropped because they
          // belonged to an earlier branch.
          matchRec.setChildNode(pNextNode);

          ////////////////////////
          // Remove continuations
          for (int idx = matchStack.size() - 1; idx > pathCount; idx--)
            matchStack.removeElementAt(idx);
        }
      }
    }
  }

}
