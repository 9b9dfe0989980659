/*
 * Lets a user load a master properties-style file and a target translation file, then shows each
 * master key next to its master and target value in a three-column table. It writes the edited
 * translation back in the master's order. Master must load before Target is enabled, and Target
 * before Save, so saving always has both files. loadEntries parses both files into hashtables by
 * key, while the master's key order is kept in a vector that refreshTable walks to rebuild the
 * rows. Cell edits flow back through tableChanged into those hashtables, and saveTarget reads from
 * them.
 */
package com.zalbenix.utils;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 A small GUI for helping in the translation of properties files.
 */
public class ResourceTranslator extends JFrame implements ActionListener, TableModelListener
{
    /**
     * Widgets are created once in buildUi and compared by identity in actionPerformed to tell
     * which one fired.
     */
    JTable table;
    JButton saveButton;
    JButton quitButton;
    JButton masterButton;
    JButton targetButton;
    JRadioButton showAllButton;
    JRadioButton showMissingButton;
    JRadioButton showKeyBindingsButton;

    JFileChooser fileChooser;

    public ResourceTranslator()
    {
        super( "Resource translator" );
        buildUi();
    } // end constructor

    /**
     Generic event handler
     */
    public void actionPerformed( ActionEvent e )
    {
        Object source = e.getSource();

        // The three radio choices map onto two flags: all entries (showAll, no filter), missing
        // entries (showAll false) and key bindings (showAll plus keyBindingsOnly); each choice
        // then rebuilds the rows.
        if( source == masterButton )
        {
            openMasterFile();
        }
        else if( source == targetButton )
        {
            openTargetFile();
        }
        else if( source == showAllButton )
        {
            showAll = true;
            keyBindingsOnly = false;
            refreshTable();
        }
        else if( source == showMissingButton )
        {
            showAll = false;
            keyBindingsOnly = false;
            refreshTable();
        }
        else if( source == showKeyBindingsButton )
        {
            showAll = true;
            keyBindingsOnly = true;
            refreshTable();
        }
        // A second chain, separate from the first; since each source is a single widget, at most
        // one branch across both chains runs per event.
        if( source == saveButton )
        {
            saveTarget();
        }
        else if( source == quitButton )
        {
            System.exit( 0 );
        }
    } // end actionPerformed

    public void beep2()
    {
        Toolkit.getDefaultToolkit().beep();
    } // end beep2

    private void buildUi()
    {
        Container contentPane = getContentPane();
        GridBagLayout gridbagLayout = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets( 4, 4, 4, 4 );
        contentPane.setLayout( gridbagLayout );

        JLabel label = new JLabel( "Resource translation", SwingConstants.LEFT );
        gridbagLayout.setConstraints( label, c );
        contentPane.add( label );

        // Column 0 holds the key and is kept read-only by ResourceTableModel; columns 1 and 2 are
        // the master and target values that tableChanged maps back to the hashtables.
        tableModel = new ResourceTableModel();
        tableModel.addColumn( "Key" );
        tableModel.addColumn( "Master" );
        tableModel.addColumn( "Target" );

        table = new JTable( tableModel );
        table.getTableHeader().setReorderingAllowed( false );
        // Registering here sends every cell edit to tableChanged, and also the events that
        // refreshTable causes, which tableChanged filters out.
        tableModel.addTableModelListener( this );

        JComponent component = new JScrollPane( table );
        component.setBorder( BorderFactory.createTitledBorder( "Resources entries" ));
        c.gridy = 1;
        c.weighty = 1.0;
        c.weightx = 1.0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.NORTHEAST;
        gridbagLayout.setConstraints( component, c );
        contentPane.add( component );

        JPanel optionsPanel = new JPanel( new FlowLayout( FlowLayout.RIGHT, 12, 8 ));
        optionsPanel.setBorder( BorderFactory.createTitledBorder( "Options" ));
        c.gridy = 2;
        c.weighty = 0.0;
        gridbagLayout.setConstraints( optionsPanel, c );
        contentPane.add( optionsPanel );

        showAllButton = new JRadioButton( "Show all entries" );
        showAllButton.addActionListener( this );
        showAllButton.setSelected( true );
        optionsPanel.add( showAllButton );

        showMissingButton = new JRadioButton( "Show missing entries" );
        showMissingButton.addActionListener( this );
        optionsPanel.add( showMissingButton );

        showKeyBindingsButton = new JRadioButton( "Show key bindings" );
        showKeyBindingsButton.addActionListener( this );
        optionsPanel.add( showKeyBindingsButton );

        // Grouping makes the three filters mutually exclusive, matching the single pair of flags
        // they set.
        ButtonGroup bg = new ButtonGroup();
        bg.add( showMissingButton );
        bg.add( showAllButton );
        bg.add( showKeyBindingsButton );

        Container buttonPanel = new JPanel( new FlowLayout( FlowLayout.RIGHT, 12, 8 ));
        c.gridy = 3;
        gridbagLayout.setConstraints( buttonPanel, c );
        contentPane.add( buttonPanel );

        masterButton = new JButton( "Master..." );
        masterButton.addActionListener( this );
        buttonPanel.add( masterButton );

        targetButton = new JButton( "Target..." );
        targetButton.addActionListener( this );
        // Target and Save start disabled; openMasterFile and openTargetFile enable them, so
        // saveTarget cannot run before both files are chosen.
        targetButton.setEnabled( false );
        buttonPanel.add( targetButton );

        saveButton = new JButton( "Save" );
        saveButton.addActionListener( this );
        saveButton.setEnabled( false );
        buttonPanel.add( saveButton );

        quitButton = new JButton( "Quit" );
        quitButton.addActionListener( this );
        buttonPanel.add( quitButton );

        setSize( getPreferredSize());
        pack();
    } // end buildUi

    /**
     Lets the user choose the master file and reads in its key/value pairs
     */
    public void openMasterFile()
    {
        if( fileChooser == null )
        {
            // The chooser is created lazily and shared with openTargetFile, so the second dialog
            // starts in the folder last browsed.
            fileChooser = new JFileChooser( new File( "." ));
        }

        if( fileChooser.showOpenDialog( getContentPane()) == JFileChooser.APPROVE_OPTION )
        {
            masterFile = fileChooser.getSelectedFile();

            if( false == masterFile.exists() || false == masterFile.canRead())
            {
                masterFile = null;
                beep2();
                return;
            }

            if( masterEntries == null )
            {
                masterEntries = new Hashtable();
            }

            // refreshTable looks up every key in targetEntries, so an empty table is needed before
            // any target file is loaded.
            if( targetEntries == null )
            {
                targetEntries = new Hashtable();
            }

            // Reading into a fresh table first means a failed read leaves the previous master
            // entries, keys and rows unchanged.
            Hashtable loaded = new Hashtable();
            Vector loadedKeys = loadEntries( masterFile, loaded );

            if( loadedKeys == null )
            {
                masterFile = null;
                beep2();
                return;
            }
            masterEntries.clear();
            masterEntries.putAll( loaded );
            // The vector keeps file order and any duplicate keys, while masterEntries holds only
            // the last value for each key.
            keys = loadedKeys;
            refreshTable();
            targetButton.setEnabled( true );
        }
    } // end openMasterFile

    /**
     Lets the user choose the target file and reads in its key/value pairs
     */
    public void openTargetFile()
    {
        if( fileChooser == null )
        {
            fileChooser = new JFileChooser( new File( "." ));
        }

        if( fileChooser.showOpenDialog( getContentPane()) == JFileChooser.APPROVE_OPTION )
        {
            targetFile = fileChooser.getSelectedFile();

            if( false == targetFile.exists() || false == targetFile.canRead())
            {
                targetFile = null;
                beep2();
                return;
            }

            if( targetEntries == null )
            {
                targetEntries = new Hashtable();
            }

            Hashtable loaded = new Hashtable();

            // The target's own key list is discarded: rows and the saved file follow the master
            // keys only, so target keys absent from the master are never shown.
            if( loadEntries( targetFile, loaded ) == null )
            {
                targetFile = null;
                saveButton.setEnabled( false );
                beep2();
                return;
            }
            targetEntries.clear();
            targetEntries.putAll( loaded );
            refreshTable();
            saveButton.setEnabled( true );
        }
    } // end openTargetFile

    /**
     Start the app
     */
    public static void main( String[] args )
    {
        new ResourceTranslator().show();
    } // end main

    /**
     Put the key value pairs into the hash table provided, and
     return a vector containing the keys as strings
     */
    private Vector loadEntries( File file, Hashtable entries )
    {
        try
        {
            BufferedReader r = new BufferedReader( new FileReader( file ));
            String line;
            Vector keys = new Vector();

            while(( line = r.readLine()) != null )
            {
                // Lines are trimmed before parsing, so indented comments are skipped and the key
                // has no leading space.
                line = line.trim();

                if( line == null || line.equals( "" ) || line.startsWith( "#" ))
                {
                    continue;
                }
                // will allow empty values.
                String key, value;
                // Only the first '=' splits the line; e.g. 'a = b=c' gives key 'a' and value '
                // b=c', the value keeping its leading space. A line without '=' becomes a key with
                // an empty value.
                int equalsAt = line.indexOf( "=" );

                if( equalsAt == -1 )
                {
                    key = line;
                    value = "";
                }
                else
                {
                    key = line.substring( 0, equalsAt ).trim();

                    if( equalsAt + 1 < line.length())
                    {
                        value = line.substring( equalsAt + 1 );
                    }
                    else
                    {
                        value = "";
                    }
                }
                // A repeated key is added to the vector again and overwrites its earlier value in
                // the hashtable.
                keys.addElement( key );
                entries.put( key, value );
            }
            r.close();
            return keys;
        }
        catch( Exception e )
        {
            e.printStackTrace();
            // Any read error yields null, which both open methods treat as a failed load.
            return null;
        }
    } // end loadEntries

    /**
     Put the current keys into the model for effective presentation
     */
    private void refreshTable()
    {
        // getRowCount is read once, so the loop removes exactly that many rows from the front and
        // empties the model even as the rows shift.
        for( int i = tableModel.getRowCount() - 1; i >= 0; i-- )
        {
            tableModel.removeRow( 0 );
        }
        // One array is reused for every row; addRow copies its contents into a new row vector, so
        // later writes do not change rows already added.
        Object[] line = new Object[ 3 ];

        if( showAll )
        {
            for( int i = 0; i < keys.size(); i++ )
            {
                line[ 0 ] = keys.elementAt( i );
                line[ 1 ] = masterEntries.get( line[ 0 ] );
                line[ 2 ] = targetEntries.get( line[ 0 ] );
                if( keyBindingsOnly )
                {
                    String key = ( String )line[ 0 ];

                    // Key bindings are recognised only by the key suffix 'Accelerator'.
                    if( key.endsWith( "Accelerator" ))
                    {
                        tableModel.addRow( line );
                    }
                }
                else
                {
                    tableModel.addRow( line );
                }
            }
        }
        else
        {
            for( int i = 0; i < keys.size(); i++ )
            {
                line[ 0 ] = keys.elementAt( i );
                line[ 1 ] = masterEntries.get( line[ 0 ] );
                line[ 2 ] = targetEntries.get( line[ 0 ] );

                // A key counts as missing when the target has no entry for it or only whitespace.
                if( line[ 2 ] == null || (( String )line[ 2 ] ).trim().equals( "" ))
                {
                    tableModel.addRow( line );
                }
            }
        }
        // This fires an UPDATE event with column -1 (all columns), which tableChanged rejects with
        // its column check, so rebuilding never writes back into the hashtables.
        tableModel.fireTableDataChanged();
    } // end refreshTable

    private void saveTarget()
    {
        // The backup sits beside the target with '.old' appended, e.g. 'fr.properties' gives
        // 'fr.properties.old'.
        File backupFile = new File( targetFile.getAbsolutePath() + ".old" );

        try
        {
            // The backup call has to come before the FileWriter is opened, because opening the
            // writer truncates the target file.
            UserDirectories.backup( targetFile, backupFile );
            // The master file is read again so the output keeps its order, comments and blank
            // lines; the target file's own layout is not used.
            BufferedReader r = new BufferedReader( new FileReader( masterFile ));
            BufferedWriter out = new BufferedWriter( new FileWriter( targetFile ));
            String line;

            while(( line = r.readLine()) != null )
            {
                line = line.trim();

                if( line == null || line.equals( "" ) || line.startsWith( "#" ))
                {
                    // Comment and blank lines are copied in their trimmed form.
                    out.write( line );
                }
                else
                {
                    String key, value;
                    int equalsAt = line.indexOf( "=" );

                    if( equalsAt == -1 )
                    {
                        key = line;
                    }
                    else
                    {
                        key = line.substring( 0, equalsAt ).trim();
                    }

                    // Values come from targetEntries, which includes cell edits; e.g. master line
                    // 'title = Hello' and target value ' Bonjour' produce 'title= Bonjour'.
                    value = ( String )targetEntries.get( key );

                    if( value == null || value.equals( "" ))
                    {
                        // Keys without a translation are left out and reported on standard error,
                        // leaving an empty line in their place.
                        System.err.println( "Ignoring " + key );
                    }
                    else
                    {
                        out.write( key + "=" + value );
                    }
                }
                // Every master line yields exactly one output line, so the output has as many
                // lines as the master.
                out.write( "\n" );
            }
            out.close();
            r.close();
        }
        catch( Exception e )
        {
            e.printStackTrace();
            beep2();
        }
    } // end saveTarget

    public void tableChanged( TableModelEvent e )
    {
        if( e.getType() == TableModelEvent.UPDATE )
        {
            int row = e.getFirstRow();
            int column = e.getColumn();

            // A negative row or column marks a header or all-column event, such as the one
            // refreshTable fires; a null keys vector means no master has been loaded yet.
            if( row < 0 || column < 0 || keys == null )
            {
                return;
            }
            Object value = tableModel.getValueAt( row, column );
            // The key is read from column 0 of the same row, so the edit lands on the key shown
            // even when a filter hides other rows.
            Object key = tableModel.getValueAt( row, 0 );

            switch( column )
            {
            case 0:
                // keys cannot be changed
                beep2();
                break;
            case 1:
                if( masterEntries == null )
                {
                    return;
                }
                // Master edits are kept in memory only; saveTarget never writes masterEntries.
                masterEntries.put( key, value );
                break;
            case 2:
                if( targetEntries == null )
                {
                    return;
                }
                targetEntries.put( key, value );
                break;
            }
        }
    } // end tableChanged

    /**
     * By default every master key is shown; keyBindingsOnly is consulted only while showAll is
     * true.
     */
    boolean showAll = true;

    boolean keyBindingsOnly = false;

    File masterFile;

    File targetFile;

    // master keys and values.
    Hashtable masterEntries;

    // target keys and translated values.
    Hashtable targetEntries;

    // ordered collection of keys.
    Vector keys;

    DefaultTableModel tableModel;
} // end ResourceTranslator
