package oracle.ide.db.panels.sql;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JTextPane;

import oracle.ide.db.UIArb;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.DialogCallbacks;
import oracle.ide.panels.TraversableContext;
import oracle.ide.util.Namespace;
import oracle.ide.wizard.WizardCallbacks;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Schema;
import oracle.javatools.db.sql.AbstractSQLQuery;
import oracle.javatools.db.sql.SQLQuery;
import oracle.javatools.db.sql.SQLQueryBuilder;
import oracle.javatools.db.sql.SQLQueryBuilderFactory;
import oracle.javatools.db.sql.SQLQueryException;
import oracle.javatools.db.sql.SQLQueryOwner;

/**
 * Base implementation for panels which display the query builder.
 * Subclasses override layoutComponents() instead of onEntry().
 * Subclasses perform initialization in init() instead of onEntry().
 */
public abstract class BaseSQLQueryBuilderPanel extends DefaultTraversablePanel {

  // True iff the panel can be completed in its current state
  private boolean m_canFinish = true;

  protected WizardCallbacks m_wc;

  protected DialogCallbacks m_dc;
  protected Namespace m_namespace;
  // The provider from which db objects can be found
  protected DBObjectProvider m_pro;
  // The default schema for name resolution
  protected Schema m_defaultSchema;
  // The message to display when parsing fails
  protected String m_parseMessage;

  // Set to true to indicate that we are currently displaying the
  // no-builder message alone
  private boolean m_noBuilderLayout;

  protected BaseSQLQueryBuilderPanel() {
  }

  /**
   * Final so every panel keeps this builder hand-off order; subclasses hook in through init() and
   * layoutComponents().
   */
  @Override
  public final void onEntry(TraversableContext ctx) {
    // Save data from the context
    m_namespace = ctx;
    m_wc = ctx.getWizardCallbacks();
    m_dc = ctx.getDialogCallbacks();

    // Only a non-null context value replaces the field, so a value from an earlier entry survives
    // when the key is absent.
    Schema defaultSchema = (Schema)ctx.get("Schema");
    if (defaultSchema != null) {
      m_defaultSchema = defaultSchema;
    }

    DBObjectProvider pro = (DBObjectProvider)ctx.get("DBObjectProvider");
    if (pro != null) {
      m_pro = pro;
    }

    // See if we have an existing builder.  Once we have a builder we leave
    // it in the namespace for the next panel to retrieve.  This makes us
    // order sensitive but that's the way wizards are.
    Object owner = ctx.get("NewObject");
    // Null when "NewObject" is neither a query nor a query owner, in which case no builder is
    // created here.
    SQLQuery query = findQuery(ctx);
    SQLQueryBuilder builder = (SQLQueryBuilder)ctx.get("SQLQueryBuilder");
    // Don't build the builder for the SQLQueryPanel
    if (!isQueryPanel() && builder == null && query != null) {
      try {
        // Build the builder that represents the query
        builder =
            SQLQueryBuilderFactory.createBuilder(m_pro, m_defaultSchema,
                                                 query);
        // And now make sure the query is owned
        SQLQuery builderQuery = builder.getSQLQuery();
        if (builderQuery != null && (owner instanceof SQLQueryOwner)) {
          // Assumes any SQLQueryOwner held under "NewObject" is also a DBObject; otherwise the
          // cast throws ClassCastException.
          builderQuery.setParent((DBObject)owner);
        }
      } catch (SQLQueryException e) {
        m_parseMessage = e.getMessage();
      }
      // Stored even when parsing failed, so the key then maps to null and a later panel entry
      // tries the parse again.
      ctx.put("SQLQueryBuilder", builder);
    }
    if (!isQueryPanel() && builder != null) {
      // Store the builder's query.  Either to the SQLQueryOwner if the
      // return type is one or install in the wizard context for the next
      // panel
      AbstractSQLQuery builderQuery = builder.getSQLQuery();
      // Reference comparison: when the builder kept the same query object there is nothing to hand
      // on.
      if (builderQuery != query) {
        // Result type does not match namespace
        if (owner instanceof SQLQueryOwner) {
          // Result type is an owner type
          ((SQLQueryOwner)owner).setSQLQuery(builderQuery);
        } else {
          // An owner that is neither a SQLQueryOwner nor a SQLQuery receives nothing.
          if (owner instanceof SQLQuery) {
            // Result type is not an owner type so replace the outgoing query
            // with the builder's query before the next page is run.
            ctx.put("NewObject", builderQuery);
          }
        }
      }
    }
    if (builder == null && invalidWithoutBuilder()) {
      // No builder so no UI.  Instead just show the message that the SQL
      // query cannot be parsed
      removeAll();
      layoutNoBuilder();
      // The flag makes the next entry that has a builder rebuild the full layout. It starts false,
      // so on first entry onEntry() never calls layoutComponents() itself.
      m_noBuilderLayout = true;
    } else {
      if (m_noBuilderLayout) {
        removeAll();
        // Layout the UI that uses the builder
        layoutComponents();
        m_noBuilderLayout = false;
      }
      // Initialize the components with the builder
      init(builder, (DBObject)ctx.get("DefaultChild"));
    }
    // Needed after removeAll() and add() so the container lays out the changed children.
    validate();
  }

  /**
   * Return true iff this is the SQL query panel, for which no query builder
   * is built on entry.
   * @return True iff the SQL query panel is running
   */
  protected boolean isQueryPanel() {
    return false;
  }

  /**
   * Return true iff, if no query builder is available, this panel cannot
   * be used.  Invalid panels show only the message text and not components
   * that manipulate the query builder.
   * @return True iff the panel is invalid without a query builder
   */
  protected boolean invalidWithoutBuilder() {
    return true;
  }

  /**
   * Layout the components that manipulate the query builder.
   */
  protected abstract void layoutComponents();

  /**
   * Layout only the message that the query cannot be parsed.  This is called
   * when no query builder is available.
   */
  protected void layoutNoBuilder() {
    String noParse = UIArb.getString(219);
    layoutMessageOnly(noParse);
  }
  /**
   * Layout only a multi-line message.  All other components are removed and
   * only a text component holding the message is laid out.
   * @param txt The message to show
   */
  protected void layoutMessageOnly(String txt) {
    // Repeated here because subclasses may call this directly, not only through layoutNoBuilder().
    removeAll();
    setLayout(new BorderLayout());
    JTextPane parse = new JTextPane();
    parse.setText(txt);
    // The message doubles as the accessible name so assistive tools announce it.
    parse.getAccessibleContext().setAccessibleName(txt);
    parse.getAccessibleContext().setAccessibleDescription("");
    parse.setEditable(false);
    // Transparent so the panel background shows behind the read-only text.
    parse.setOpaque(false);
    parse.setEnabled(true);
    parse.setBorder(BorderFactory.createEmptyBorder());
    add(parse, BorderLayout.CENTER);
  }

  /**
   * Enable/disable buttons on the dialog.
   * @param valid True to enable buttons
   */
  protected void enableButtons(boolean valid) {
    // Outside a wizard the buttons are left unchanged.
    if (m_wc != null) {
      // Page in a wizard
      m_wc.wizardEnableButtons(null, valid ? Boolean.TRUE : Boolean.FALSE,
                               m_canFinish ? Boolean.TRUE : Boolean.FALSE);
    } else {
      if (m_dc != null) {
      }
    }
  }

  /**
   * Set the can finish flag.  This state is remembered and applied whenever
   * enableButtons() is called.  Use to true to allow the Finish button on
   * a wizard.
   * @param canFinish True iff the wizard can finish here
   */
  protected void setCanFinish(boolean canFinish) {
    // Takes effect only at the next enableButtons() call; buttons are not refreshed here.
    m_canFinish = canFinish;
  }

  /**
   * Initialize the GUI based on the query builder.  This is called from within
   * onEntry() unless the panel is shown without a builder.
   * This MUST be overridden.
   * @param builder The provided builder, null only if invalidWithoutBuilder()
   * returns false
   * @param defaultChild The default object to show first, may be null
   */
  protected abstract void init(final SQLQueryBuilder builder, DBObject defaultChild);

  /**
   * Return the query found in the std namespace records.
   * @param ctx The namespace to query
   * @return The query, which can be null
   */
  protected static SQLQuery findQuery(Namespace ctx) {
    Object dest = ctx.get("NewObject");
    SQLQuery query = null;
    if (dest instanceof SQLQuery) {
      query = (SQLQuery)dest;
    } else {
      if (dest instanceof SQLQueryOwner) {
        query = ((SQLQueryOwner)dest).getSQLQuery();
      }
    }
    return query;
  }
}
