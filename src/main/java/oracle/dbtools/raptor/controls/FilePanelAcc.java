package oracle.dbtools.raptor.controls;

import java.awt.BorderLayout;
import java.nio.charset.Charset;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.dbtools.raptor.utils.Translate;
import oracle.ide.util.IdeUtil;

/**
 * Accessory of the export file choosers: the encoding the file is written in,
 * the IDE's encoding unless the user picks another.
 */
public class FilePanelAcc extends JPanel {
	private static final long serialVersionUID = 1L;
	private JComboBox _encodings;

	public FilePanelAcc() {
		super(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 0));
		JLabel label = new JLabel(Translate.translate("Encoding"));
		_encodings = new JComboBox(Charset.availableCharsets().keySet().toArray());
		_encodings.setSelectedItem(Charset.forName(IdeUtil.getIdeEncoding()).name());
		label.setLabelFor(_encodings);
		add(label, BorderLayout.NORTH);
		add(_encodings, BorderLayout.CENTER);
	}

	/**
	 * @return the name of the chosen encoding
	 */
	public String getEncoding() {
		return (String) _encodings.getSelectedItem();
	}
}
