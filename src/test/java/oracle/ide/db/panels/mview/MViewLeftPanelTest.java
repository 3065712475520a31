package oracle.ide.db.panels.mview;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import oracle.javatools.db.ora.MaterializedView;

import org.junit.Test;

/** The refresh schedule on the materialized view dialog's page (MViewPanel's left half). */
public class MViewLeftPanelTest
{
  /** A start and next date that the page wrote come back unchanged when it is shown again. */
  @Test
  public void aScheduleTheWrittenPageHoldsIsKept() throws Exception
  {
    Calendar day = Calendar.getInstance();
    day.clear();
    day.set(2027, Calendar.FEBRUARY, 17, 9, 30);
    String start = "TO_DATE('" + new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss").format(day.getTime()) + "','dd-Mon-yyyy HH24:mi:ss') ";
    day.add(Calendar.DAY_OF_MONTH, 1);
    String next = "TO_DATE('" + new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss").format(day.getTime()) + "','dd-Mon-yyyy HH24:mi:ss') ";
    MaterializedView mv = new MaterializedView();
    mv.setRefreshMode(MaterializedView.RefreshMode.SPECIFY);
    mv.setNextRefresh(start);
    mv.setInterval(next);

    MViewLeftPanel page = new MViewLeftPanel();
    page.init(null, mv, null, null);
    page.commit(mv, null, true);
    assertEquals(start, mv.getNextRefresh());
    assertEquals(next, mv.getInterval());
  }
}
