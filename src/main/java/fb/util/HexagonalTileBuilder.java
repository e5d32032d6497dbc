/*
 * A window that hosts one HexagonalCanvas and wires controls to it. Row 0 holds text fields for
 * tile width, tile height and brush size, row 1 holds buttons and a check box, and the canvas
 * below fills the rest. The canvas is an anonymous subclass whose setPaintingColor also recolors
 * the color button, so the button shows the current color whether it came from the chooser or from
 * a pick on the canvas. init creates every component, so it must run before the frame is shown.
 */
package fb.util;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class HexagonalTileBuilder extends JFrame
{
	/**
	 * Created in init; every listener reaches the canvas through this field.
	 */
	HexagonalCanvas canvas;
	/**
	 * Its background doubles as the current painting color and is the chooser's starting value in
	 * changeColor.
	 */
	JButton colorButton;
	private JTextField widthField;
	private JTextField heightField;
	private JTextField brushSizeField;

	public void init()
	{
	
		GridBagConstraints constraints = new GridBagConstraints();	
		getContentPane().setLayout(new GridBagLayout());	

		// GridBagLayout copies the constraints at each add, so one object is reused by advancing
		// gridx before each component.
		constraints.gridx = 0;
		constraints.gridy = 0;

		getContentPane().add(new JLabel("Width"),constraints);		
		// The initial texts 72, 62 and 1 match the canvas defaults. The canvas only learns a value
		// when a field's listener fires, so changing one side alone makes them disagree.
		widthField = new JTextField("72",5);
		constraints.gridx++;
		getContentPane().add(widthField,constraints);		

		constraints.gridx++;
		getContentPane().add(new JLabel("Height"),constraints);		
		heightField = new JTextField("62",5);
		constraints.gridx++;
		getContentPane().add(heightField,constraints);		
		
		constraints.gridx++;
		getContentPane().add(new JLabel("Brush size"),constraints);		
		brushSizeField = new JTextField("1",5);
		constraints.gridx++;
		getContentPane().add(brushSizeField,constraints);		

		// Row 1 holds six controls in columns 0 to 5, matching row 0's width.
		constraints.gridy++;
		constraints.gridx=0;
		JButton load = new JButton("Load");		
		getContentPane().add(load,constraints);

		JButton wrap = new JButton("Wrap");		
		constraints.gridx++;
		getContentPane().add(wrap,constraints);
		
		JCheckBox preview = new JCheckBox("Preview");		
		constraints.gridx++;
		getContentPane().add(preview,constraints);		

		JButton zoomIn = new JButton("Zoom in");		
		constraints.gridx++;
		getContentPane().add(zoomIn,constraints);

		JButton zoomOut = new JButton("Zoom out");		
		constraints.gridx++;
		getContentPane().add(zoomOut,constraints);

		// Has no text, and its black background matches the canvas's initial painting color.
		colorButton = new JButton();
		colorButton.setBackground(Color.BLACK);
		constraints.gridx++;				
		getContentPane().add(colorButton,constraints);
		
		constraints.gridy++;		
		canvas = new HexagonalCanvas()
		{
			public void setPaintingColor(Color newColor)
			{
				super.setPaintingColor(newColor);
				colorButton.setBackground(newColor);
			}
		};
		// The canvas spans the six columns above and takes all extra space.
		constraints.gridwidth=6;
		constraints.gridx = 0;
		constraints.fill=GridBagConstraints.BOTH;
		constraints.anchor=GridBagConstraints.CENTER;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		getContentPane().add(canvas,constraints);
		
		validate();

		load.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				loadImage();
			}
		});

		wrap.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				canvas.wrapImage();
			}
		});

		zoomIn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				canvas.zoomIn();
			}
		});

		zoomOut.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				canvas.zoomOut();
			}
		});
		
		// The box's own state is never read. Both start off and each click toggles the canvas, so
		// they stay in step.
		preview.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				canvas.switchPreview();
			}
		});

		colorButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				changeColor();
			}
		});
		
		// Each key release pushes the current text, so partial values are applied while typing.
		// Text that is not an integer, including an empty field, is ignored, and the canvas keeps
		// its last value.
		widthField.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent e)
			{
				try
				{
					int value = Integer.parseInt(((JTextField)e.getSource()).getText());
					canvas.setTileWidth(value);
				}
				catch (NumberFormatException nfe)
				{
				}
			}
		});

		// Parses again when focus leaves, with the same ignore-on-error rule.
		widthField.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				try
				{
					int value = Integer.parseInt(((JTextField)e.getSource()).getText());
					canvas.setTileWidth(value);
				}
				catch (NumberFormatException nfe)
				{
				}
			}
		});
		
		// Same handling as the width field, applied to the height.
		heightField.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent e)
			{
				try
				{
					int value = Integer.parseInt(((JTextField)e.getSource()).getText());
					canvas.setTileHeight(value);
				}
				catch (NumberFormatException nfe)
				{
				}
			}
		});

		heightField.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				try
				{
					int value = Integer.parseInt(((JTextField)e.getSource()).getText());
					canvas.setTileHeight(value);
				}
				catch (NumberFormatException nfe)
				{
				}
			}
		});

		
		// Same handling for brush size, which affects squares painted from then on.
		brushSizeField.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent e)
			{
				try
				{
					int value = Integer.parseInt(((JTextField)e.getSource()).getText());
					canvas.setBrushSize(value);
				}
				catch (NumberFormatException nfe)
				{
				}
			}
		});

		brushSizeField.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				try
				{
					int value = Integer.parseInt(((JTextField)e.getSource()).getText());
					canvas.setBrushSize(value);
				}
				catch (NumberFormatException nfe)
				{
				}
			}
		});
	}

	public void changeColor()
	{
		// Cancelling returns null, which keeps the current color.
		Color newColor = JColorChooser.showDialog(this,null,colorButton.getBackground());
		if (newColor!=null) canvas.setPaintingColor(newColor);
	}
	
	public void loadImage()
	{
		JFileChooser chooser = new JFileChooser();
		// Only an approved choice loads. The canvas then also targets a _wrapped.png file next to
		// the chosen one.
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			File file = chooser.getSelectedFile();
			canvas.loadImage(file);
		}
	}

	public static void main(String[] args)
	{
		// init must run before the frame is sized and shown. Closing the window ends the program.
		HexagonalTileBuilder draw=new HexagonalTileBuilder();
		draw.init();
		draw.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		draw.setBounds(0,0,500,500);
		draw.show();
	}
}
