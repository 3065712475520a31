/*
 * Shows session statistics and an execution plan for each statement while autotrace is switched
 * on. handleEvent stores the on/off switch in the context under AUTOTRACE_STATE. beginEvent
 * snapshots the chosen session statistics into bStats. endEvent takes a second snapshot, stores
 * the differences in aStats, explains the statement and prints the plan followed by the sorted
 * deltas. beginEvent must run before endEvent for a statement, because endEvent unboxes the flag
 * and subtracts values read from bStats.
 */
package oracle.dbtools.raptor.scriptrunner.commands;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.TreeMap;

import oracle.dbtools.raptor.scriptrunner.CommandListener;
import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;

public class AutoTrace extends CommandListener {
    public static final String ctxTrace = "AUTOTRACE_STATE";
    /**
     * Eighty spaces; lpad can pad only up to this width.
     */
    public static final String SPACE = "                                                                                ";

  /**
   * Right-aligns inputString within length characters. Example: lpad(16, "42") gives 14 spaces
   * followed by "42". length minus the input length must fall between 0 and 80, or substring
   * throws.
   */
  public static String lpad(int length, String inputString) {
      StringBuffer result = new StringBuffer(SPACE.substring(0, length - inputString.length()));
      result.append(inputString);
      return result.toString();
  }
  
  
    public class stat {
        int _value;
        String _name;

        public stat(int v, String n) {
            _value = v;
            _name = n;
        }

        public String getName() {
            return _name;
        }

        public int getValue() {
            return _value;
        }
    }
    /**
     * Encodes with the platform default charset; IOExceptions are printed, not passed to the
     * caller.
     */
    public void write(String fmtStr, ScriptRunnerContext ctx){
        BufferedOutputStream stream = ctx.getOutputStream();
        try {
          stream.write(fmtStr.getBytes());
        } catch (IOException ex) {
          ex.printStackTrace();
        }
    }
    /**
     * Reads the current value and name of each listed session statistic, ordered by statistic
     * number, so both snapshots cover the same rows.
     */
    private String statSql = 
        "select ms.Statistic# stat,ms.value,sn.name from v$mystat ms, v$statname  sn where sn.statistic# = ms.statistic# and ms.Statistic# in (7,47,50,54,134,335,336,337,341,342) order by 1";


    private ResultSet _rset = null;

    private static void close(PreparedStatement ps) {
        if (ps == null) return;
        try {
            ps.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Before-values keyed by statistic number; aStats holds the per-statement differences.
     */
    private HashMap<Integer, stat> bStats;
    private HashMap<Integer, stat> aStats;

    @Override
    public void beginEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand sql) {
        // A missing flag is stored as false here, so the unboxing in endEvent finds a value.
        Boolean ctxVal = (Boolean) ctx.getProperty(ctxTrace);
        if (ctxVal == null) {
            ctx.putProperty(ctxTrace, false);
            ctxVal = false;
        }
        // Snapshots only when tracing is on and the statement class is not "4"; endEvent skips
        // under the same test.
        if (ctxVal && !sql.getStmtClass().equals("4")) {
            bStats = new HashMap<Integer, stat>();

            PreparedStatement ps = null;
            try {
                ps = conn.prepareStatement(statSql);
                _rset = ps.executeQuery();
                while (_rset.next()) {
                    stat t = new stat(_rset.getInt(2), _rset.getString(3));
                    bStats.put(_rset.getInt(1), t);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                close(ps);
            }
        }
    }

    @Override
    public void endEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand sql) {
        if (!(Boolean) ctx.getProperty(ctxTrace) || sql.getStmtClass().equals("4")) return;
          aStats = new HashMap<Integer, stat>();
          
          PreparedStatement ps = null;
          try {
            ps = conn.prepareStatement(statSql);
            _rset = ps.executeQuery();
            while (_rset.next()) {
              // Delta is the after value minus the before value for the same statistic number; for
              // example, 100 before and 130 after stores 30.
              stat t = new stat(_rset.getInt(2) - bStats.get(_rset.getInt(1)).getValue(), _rset.getString(3));
              aStats.put(_rset.getInt(1), t);
            }
          } catch (SQLException e) {
              e.printStackTrace();
          } finally {
              close(ps);
          }
          
          // explain the statement and print the execution plan
          PreparedStatement explainStmt = null;
          PreparedStatement planStmt = null;
          try {
            // The statement is first explained, and DBMS_XPLAN.DISPLAY then returns that plan one
            // text line per row.
            explainStmt = conn.prepareStatement("explain plan for " + sql.getSql());
            _rset = explainStmt.executeQuery();
            planStmt = conn.prepareStatement("SELECT * FROM table(DBMS_XPLAN.DISPLAY)");
            _rset = planStmt.executeQuery ();
            while (_rset.next ()) write(_rset.getString(1) + "\n", ctx);
            write("\n", ctx);
          } catch(SQLException e) {
              e.printStackTrace();
          } finally {
              close(explainStmt);
              close(planStmt);
          } // end catch 
      
           write("   Statistics\n",ctx);
           write("-----------------------------------------------------------\n",ctx);
           // print the statistic differences ordered by statistic number
           java.util.Map<Integer, stat> ts = new TreeMap(aStats);
           for (Object k : ts.keySet()){
                   write(lpad(16, String.valueOf(aStats.get(k).getValue())) + "  " + aStats.get(k).getName() +"\n", ctx);
           }

        
    }

    @Override
    public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, SQLCommand sql) {
        // Matches only at position 0 of the lowercased, untrimmed text, so a leading space makes
        // the command unrecognised.
        if (sql.getSql().toLowerCase().indexOf("set autotrace on") == 0) {
            ctx.putProperty(ctxTrace, true);
            write("AutoTrace Enabled\n", ctx);
        } else if (sql.getSql().toLowerCase().indexOf("set autotrace off") == 0) {
            ctx.putProperty(ctxTrace, false);
            write("AutoTrace Disabled\n", ctx);
        } else
            return false;

        return true;
    }
}
