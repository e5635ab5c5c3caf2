package BrivoZo;

/*
 * This class is used to keep track of all of the round-trip time values
 * on this connection.  It does the computations required to determine
 * how long to wait for a packet acknowledgment.
 */
class RttEstimator
{
  private int min_rtt        = Integer.MAX_VALUE; //The lowest observed round-trip time
  private int smoothed_rtt   = 0;                 //The smoothed round-trip time.
  private int rttvar         = 0;                 //An estimate of its variance.
  private int latest_rtt;
  private long startTime     = 0;                 //The time the first RTT sample observed. 

  public void addSample(int pNewRTT, int pAckDelay)
  {
    // A startTime of 0 means no sample yet, so only the first sample sets it.
    if (startTime == 0)
    {
      startTime = System.currentTimeMillis();
    }
    latest_rtt = pNewRTT;

    if (latest_rtt < min_rtt)
    {
      min_rtt = latest_rtt;
    }
    //Basically a dampened exponential moving average.
    if (smoothed_rtt == 0)
    {
      // The first sample seeds the estimate. A sample of 100 gives smoothed 100 and variance 50.
      smoothed_rtt = latest_rtt;
      rttvar       = latest_rtt / 2;
    }
    else
    {
      // RTT-Ack delay.
      if (min_rtt + pAckDelay < latest_rtt)
        pNewRTT = latest_rtt - pAckDelay;

      // Integer weights of 7/8 and 3/4 are used. From smoothed 100, variance 50 and a sample of
      // 180: (700 + 180) / 8 = 110, then delta 70, then (150 + 70) / 4 = 55.
      smoothed_rtt = (smoothed_rtt * 7 + pNewRTT) / 8;
      int rttDelta = Math.abs(smoothed_rtt - pNewRTT);
      rttvar       = (rttvar * 3 + rttDelta) / 4;
    }
  }

  public long computeTimeout(long pMaxAckDelay)
  {
    // Before any sample the defaults give 333 + 664 + pMaxAckDelay.
    return(getSmoothedRtt() + Math.max(4 * getRttVar(), 1) + pMaxAckDelay);
  }

  public int getSmoothedRtt()
  {
    return(smoothed_rtt == 0 ? 333 : smoothed_rtt);
  }

  public int getRttVar()
  {
    return(rttvar == 0 ? 166 : rttvar);
  }

  public int getLatestRtt()
  {
    return(latest_rtt);
  }

  public long getStartTime()
  {
    return(startTime);
  }

  @Override
  public String toString()
  {
    return("[RTT]: min_rtt(" + min_rtt + "), smoothed_rtt(" + smoothed_rtt + "), rttvar(" + rttvar + "), latest_rtt(" + latest_rtt + ")");
  }
}
