package oracle.dbtools.raptor.controls;

import oracle.dbtools.raptor.utils.Connections;

/**
 * Control to display Oracle DB connections.
 *
 */
public class OracleConnectionComboBox extends DBConnectionComboBox {

    /**
     * overridden addConnection so only ORACLE connections can be added
     */
    @Override
    public void addConnection(String cName) {
        // Names that are not Oracle connections are dropped without reaching the superclass.
        if (Connections.getInstance().isOracle(cName)) {
            super.addConnection(cName);
        }
    }

}
