/*
 * Paints a pill-shaped border around a component: a path made of a left half-ellipse, a bottom
 * line, a right half-ellipse and a top line is filled with the background colour and then stroked
 * with a much lightened foreground colour. Antialiasing is on while it draws. paintBorder saves
 * the caller's colour, antialias hint and clip first and puts them back in a finally block. The
 * fixed insets keep the component's content clear of the rounded ends, and main opens a small demo
 * frame.
 */
package oracle.dbtools.raptor.controls;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.AbstractBorder;
import javax.swing.border.EmptyBorder;

public final class RoundedBorder extends AbstractBorder{

	private Color _foreground = Color.BLACK;
	private Color _background = Color.WHITE;

	/**
	 * Top and bottom are 2, left and right are 8, so content starts past the curve of each end;
	 * getBorderInsets hands out this one shared object, so callers must not change its fields.
	 */
	private final static Insets BORDER_INSETS = new Insets(2, /*border thickness*/
			8, /* 1/2 of the arc prop */
			2, /*border thickness*/
			8); /* 1/2 of the arc prop */

	/**
	 * Null is rejected here so that paintBorder can call brighter() on the foreground without a
	 * check.
	 */
	public void setForeground(Color c){
		if (c == null) {
			throw new NullPointerException("foreground is null");
		}
		_foreground = c;
	}

	public Color getForeground(){
		return _foreground;
	}

	/**
	 * Null is rejected so that paintBorder never fills with a null colour.
	 */
	public void setBackground(Color c){
		if (c == null) {
			throw new NullPointerException("background is null");
		}
		_background = c;
	}

	public Color getBackground(){
		return _background;
	}

	@Override
	public void paintBorder(Component c,Graphics g,int x,int y,int width,int height){
		Graphics2D g2 = (Graphics2D) g;
		// The Graphics object is shared with the rest of the paint chain, so its state is saved
		// here and restored in the finally block even if drawing throws.
		Object o = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		Color col = g2.getColor();
		Shape clip = g2.getClip();
		try {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			//  Draw the border

			GeneralPath cShape = new GeneralPath();
			GeneralPath cClip = new GeneralPath();
			// Left end: with left inset 8 the arc box is 8*2-1+5 = 20 wide and height-1 tall, and
			// going from 90 to 270 degrees traces the left half from top to bottom; passing true
			// to append joins each segment to the path so far.
			cShape.append(new Arc2D.Double(x, y,
					BORDER_INSETS.left * 2 - 1 + 5, height - 1, 90.0d, 180.0d, Arc2D.OPEN), true);
			cClip.append(new Arc2D.Double(x * 0.95, y * 0.95,
					(BORDER_INSETS.left * 2-1) * 0.95, (height - 1) * 0.95, 90.0d, 180.0d, Arc2D.OPEN), true);
			// Bottom edge, running to the start of the right arc.
			cShape.lineTo(x+ width-BORDER_INSETS.right-2, y + height-1);
			cClip.lineTo(0.95f*(x+ width-BORDER_INSETS.right-2), 0.95f*(y + height-1));
			// Right end: the box is 8*2-1 = 15 wide, placed against the right edge, and going from
			// 270 through 360 to 90 degrees traces the right half from bottom to top.
			cShape.append(new Arc2D.Double(x + width - BORDER_INSETS.right * 2 - 1, y, BORDER_INSETS.right * 2 - 1, height - 1, 270d, 180d, Arc2D.OPEN), true);
			cClip.append(new Arc2D.Double((x + width - BORDER_INSETS.right * 2 - 1)*0.98, y * 0.98 , 
					(BORDER_INSETS.right * 2 - 1)*0.95, (height - 1)*0.95, 270d, 180d, Arc2D.OPEN), true);
			// Top edge back toward the left arc, closing the outline.
			cShape.lineTo(x + BORDER_INSETS.left, y);
			cClip.lineTo(0.95f*(x + BORDER_INSETS.left), 0.95f*y);
			g2.setClip(cClip);
			new GradientPaint(50.0f, 50.0f, col, 50.0f, 250.0f, _background);
			// Filling before drawing keeps the outline visible on top of the fill.
			g2.setColor(_background);
			g2.fill(cShape);
			g2.setColor(_foreground.brighter().brighter().brighter().brighter());
			g2.draw(cShape);
		} finally {
			g2.setColor(col);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, o);
			g2.setClip(clip);
		}
	}
	@Override
	public Insets getBorderInsets(Component c){
		return BORDER_INSETS;
	}
	@Override
	public Insets getBorderInsets(Component c,Insets newInsets){
		// Copies the fixed values into the caller's object rather than handing out the shared
		// instance.
		newInsets.top = BORDER_INSETS.top;
		newInsets.left = BORDER_INSETS.left;
		newInsets.right = BORDER_INSETS.right;
		newInsets.bottom = BORDER_INSETS.bottom;
		return newInsets;
	}

	/**
	 * The area outside the rounded corners is not painted, so the parent must show through there.
	 */
	@Override
	public boolean isBorderOpaque(){
		return false;
	}

	/**
	 * Demo: a borderless text field inside a panel that carries this border, and every typed key
	 * repaints the whole frame.
	 */
	public static void main(String[] args){
		JFrame frame = new JFrame();
		JPanel borderPanel = new JPanel();
		borderPanel.setBorder(new RoundedBorder());
		borderPanel.setLayout(new BorderLayout());
		JTextField mainPanel = new JTextField();
		mainPanel.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) {
				frame.paint(frame.getGraphics());        	
			}
			@Override
			public void keyReleased(KeyEvent e) {

			}
			@Override
			public void keyPressed(KeyEvent e) {

			}
		});
		mainPanel.setBorder(null);
		borderPanel.add(mainPanel, BorderLayout.CENTER);
		JPanel _panel = new JPanel();
		_panel.setBorder(new EmptyBorder(10,10,10,10));
		_panel.setLayout(new BorderLayout());
		_panel.add(borderPanel, BorderLayout.CENTER);
		
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.add(_panel);
		frame.setContentPane(_panel);
        frame.setAlwaysOnTop(true);
		frame.pack();
		frame.setVisible(true);
	}


}
