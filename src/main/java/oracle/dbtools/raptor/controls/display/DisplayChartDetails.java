/*
 * Builds a chart settings form: a chart type choice and five option combo boxes laid out in
 * label/value rows. getValues reads every choice into a map under fixed keys, and setValues
 * selects items from such a map. The option boxes offer the strings "true" and "false", so every
 * value travels as a string.
 */
package oracle.dbtools.raptor.controls.display;

import java.util.HashMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class DisplayChartDetails extends JPanel implements IDisplayDetail {
	private JComboBox _legend;
	private JComboBox _grid;
	private JComboBox _style;
	private JComboBox _gradient;
	private JComboBox _3d;
	private static final long serialVersionUID = 1L;
	private JComboBox _type;
	/**
	 * Each label is pinned relative to the label above it, and each combo box relative to its
	 * row's label.
	 */
	private SpringLayout springLayout = new SpringLayout();

	public DisplayChartDetails() {
		this.setLayout(springLayout);

		JLabel typeLabel = new JLabel();
		typeLabel.setText("Chart Type");

		// The first label spans x=10 to x=85, with its top at y=30.
		springLayout.putConstraint(SpringLayout.EAST, typeLabel, 85, SpringLayout.WEST, this);
		springLayout.putConstraint(SpringLayout.NORTH, typeLabel, 30, SpringLayout.NORTH, this);
		springLayout.putConstraint(SpringLayout.WEST, typeLabel, 10, SpringLayout.WEST, this);
		this.add(typeLabel);

		_type = new JComboBox<String>();
		_type.setModel(new DefaultComboBoxModel<String>(new String[] { "PIE_MULTI",
				"BAR_HORIZ_CLUST", "BAR_VERT_CLUST", "BAR_VERT_STACK", "BAR_HORIZ_STACK" }));
		// The combo starts 5 pixels right of the label's east edge (x=90) and ends 136 beyond it
		// (x=221). It is 20 pixels tall.
		springLayout.putConstraint(SpringLayout.SOUTH, _type, 20, SpringLayout.NORTH, typeLabel);
		springLayout.putConstraint(SpringLayout.EAST, _type, 136, SpringLayout.EAST, typeLabel);
		springLayout.putConstraint(SpringLayout.NORTH, _type, 0, SpringLayout.NORTH, typeLabel);
		springLayout.putConstraint(SpringLayout.WEST, _type, 5, SpringLayout.EAST, typeLabel);
		this.add(_type);

		JLabel threeDLabel = new JLabel();
		threeDLabel.setText("3D Graph");
		this.add(threeDLabel);
		// Rows start at y=65, 100, 135, 170 and 200. Each label is 14 pixels tall and each combo
		// box 20.
		springLayout.putConstraint(SpringLayout.SOUTH, threeDLabel, 79, SpringLayout.NORTH, this);
		springLayout.putConstraint(SpringLayout.NORTH, threeDLabel, 65, SpringLayout.NORTH, this);
		springLayout.putConstraint(SpringLayout.EAST, threeDLabel, 75, SpringLayout.WEST, typeLabel);
		// A zero offset from the label above keeps every label at x=10.
		springLayout.putConstraint(SpringLayout.WEST, threeDLabel, 0, SpringLayout.WEST, typeLabel);
		_3d = new JComboBox<String>();
		_3d.setModel(new DefaultComboBoxModel<String>(new String[] { "true", "false" }));
		this.add(_3d);
		springLayout.putConstraint(SpringLayout.SOUTH, _3d, 85, SpringLayout.NORTH, this);
		springLayout.putConstraint(SpringLayout.NORTH, _3d, 65, SpringLayout.NORTH, this);
		springLayout.putConstraint(SpringLayout.EAST, _3d, 211, SpringLayout.WEST, typeLabel);
		// The offsets of 80 and 211 from the label's west edge put this box at x=90 to x=221, in
		// line with the type combo.
		springLayout.putConstraint(SpringLayout.WEST, _3d, 80, SpringLayout.WEST, typeLabel);

		JLabel gradientEff = new JLabel();
		gradientEff.setText("Gradient Effect");
		this.add(gradientEff);

		springLayout.putConstraint(SpringLayout.SOUTH, gradientEff, 114, SpringLayout.NORTH, this);
		springLayout.putConstraint(SpringLayout.NORTH, gradientEff, 100, SpringLayout.NORTH, this);
		springLayout.putConstraint(SpringLayout.EAST, gradientEff, 75, SpringLayout.WEST,
				threeDLabel);
		springLayout.putConstraint(SpringLayout.WEST, gradientEff, 0, SpringLayout.WEST,
				threeDLabel);

		_gradient = new JComboBox<String>();
		_gradient.setModel(new DefaultComboBoxModel<String>(new String[] { "true", "false" }));
		this.add(_gradient);
		springLayout.putConstraint(SpringLayout.SOUTH, _gradient, 120, SpringLayout.NORTH, this);
		springLayout.putConstraint(SpringLayout.NORTH, _gradient, 100, SpringLayout.NORTH, this);
		springLayout.putConstraint(SpringLayout.EAST, _gradient, 211, SpringLayout.WEST,
				threeDLabel);
		springLayout.putConstraint(SpringLayout.WEST, _gradient, 80, SpringLayout.WEST,
				threeDLabel);
		JLabel style = new JLabel();

		style.setText("Chart Style");
		this.add(style);
		springLayout.putConstraint(SpringLayout.SOUTH, style, 149, SpringLayout.NORTH, this);
		springLayout.putConstraint(SpringLayout.NORTH, style, 135, SpringLayout.NORTH, this);
		springLayout.putConstraint(SpringLayout.EAST, style, 75, SpringLayout.WEST, gradientEff);
		springLayout.putConstraint(SpringLayout.WEST, style, 0, SpringLayout.WEST, gradientEff);

		_style = new JComboBox<String>();
		// Gives the style names that setValues must match for STYLE.
		_style.setModel(new DefaultComboBoxModel<String>(new String[] { "Default", "Autumn",
				"Black and White", "Earth", "Executive", "Financial", "Projection", "Regatta" }));
		this.add(_style);
		springLayout.putConstraint(SpringLayout.SOUTH, _style, 155, SpringLayout.NORTH, this);
		springLayout.putConstraint(SpringLayout.NORTH, _style, 135, SpringLayout.NORTH, this);
		springLayout.putConstraint(SpringLayout.EAST, _style, 211, SpringLayout.WEST, gradientEff);
		springLayout.putConstraint(SpringLayout.WEST, _style, 80, SpringLayout.WEST, gradientEff);
		JLabel grid = new JLabel();
		grid.setText("Show Grid");
		this.add(grid);
		springLayout.putConstraint(SpringLayout.SOUTH, grid, 184, SpringLayout.NORTH, this);
		springLayout.putConstraint(SpringLayout.NORTH, grid, 170, SpringLayout.NORTH, this);
		springLayout.putConstraint(SpringLayout.EAST, grid, 75, SpringLayout.WEST, style);
		springLayout.putConstraint(SpringLayout.WEST, grid, 0, SpringLayout.WEST, style);

		_grid = new JComboBox<String>();
		_grid.setModel(new DefaultComboBoxModel<String>(new String[] { "true", "false" }));
		this.add(_grid);

		springLayout.putConstraint(SpringLayout.SOUTH, _grid, 190, SpringLayout.NORTH, this);
		springLayout.putConstraint(SpringLayout.NORTH, _grid, 170, SpringLayout.NORTH, this);
		springLayout.putConstraint(SpringLayout.EAST, _grid, 211, SpringLayout.WEST, style);
		springLayout.putConstraint(SpringLayout.WEST, _grid, 80, SpringLayout.WEST, style);
		JLabel legend = new JLabel();
		legend.setText("Show Legend");
		this.add(legend);
		springLayout.putConstraint(SpringLayout.SOUTH, legend, 214, SpringLayout.NORTH, this);
		springLayout.putConstraint(SpringLayout.NORTH, legend, 200, SpringLayout.NORTH, this);
		springLayout.putConstraint(SpringLayout.EAST, legend, 75, SpringLayout.WEST, grid);
		springLayout.putConstraint(SpringLayout.WEST, legend, 0, SpringLayout.WEST, grid);

		_legend = new JComboBox<String>();
		_legend.setModel(new DefaultComboBoxModel<String>(new String[] { "true", "false" }));
		this.add(_legend);
		springLayout.putConstraint(SpringLayout.SOUTH, _legend, 220, SpringLayout.NORTH, this);
		springLayout.putConstraint(SpringLayout.NORTH, _legend, 200, SpringLayout.NORTH, this);
		springLayout.putConstraint(SpringLayout.EAST, _legend, 211, SpringLayout.WEST, grid);
		springLayout.putConstraint(SpringLayout.WEST, _legend, 80, SpringLayout.WEST, grid);

	}

	/**
	 * A new map is built on each call, keyed TYPE, THREED, GRADIENT, STYLE, LEGEND and GRID.
	 */
	@Override
	public HashMap<String, String> getValues() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("TYPE", (String) _type.getSelectedItem());
		map.put("THREED", (String) _3d.getSelectedItem());
		map.put("GRADIENT", (String) _gradient.getSelectedItem());
		map.put("STYLE", (String) _style.getSelectedItem());
		map.put("LEGEND", (String) _legend.getSelectedItem());
		map.put("GRID", (String) _grid.getSelectedItem());
		return map;
	}

	@Override
	public void setValues(HashMap<String, String> map) {
		_type.getModel().setSelectedItem(map.get("TYPE"));
		_3d.getModel().setSelectedItem(map.get("THREED"));
		_gradient.getModel().setSelectedItem(map.get("GRADIENT"));
		_style.getModel().setSelectedItem(map.get("STYLE"));
		_legend.getModel().setSelectedItem(map.get("LEGEND"));
		_grid.getModel().setSelectedItem(map.get("GRID"));
	}
}
