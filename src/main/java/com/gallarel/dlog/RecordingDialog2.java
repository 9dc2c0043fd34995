/*
 * Records mono audio from an input line in a small modal dialog and shows the elapsed seconds
 * until the volatile stopRequested flag is set. The recording is then handed to the owning
 * LinkEditorDialog through useRecordedSound. The constructor only lays out the fixed-position
 * label and Stop button. run does the capture: it opens a TargetDataLine, copies chunks into
 * memory, then wraps the bytes in an AudioInputStream. Every exit path from run hides the dialog.
 */
package com.gallarel.dlog;

import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

import com.gallarel.util.Messages;

public final class RecordingDialog2 extends JDialog implements Runnable {
    private JLabel lengthLabel = new JLabel();

    private TargetDataLine line;

    private JButton stopButton = new JButton();

    /**
     * Volatile, so a change made on another thread is seen by the capture loop on its next pass.
     */
    volatile boolean stopRequested = false;

	private LinkEditorDialog owner;

    public RecordingDialog2(LinkEditorDialog owner, JDialog frame) {
        super(frame);
        this.owner		= owner;
        try {
            // Pressing Enter triggers Stop.
            getRootPane().setDefaultButton(stopButton);
    		JLabel messageLabel = new JLabel();
    		messageLabel.setBounds(20, 10, 250, 20);
    		messageLabel.setText(Messages.getString("Recording"));
    		lengthLabel.setBounds(40, 42, 180, 24);
    		Font f = lengthLabel.getFont();
    		// Bold, and two points larger than the label's default font.
    		Font newFont = new Font(f.getName(), f.BOLD, f.getSize()+2);
    		lengthLabel.setFont(newFont);
    		stopButton.setBounds(210, 35, 90, 28);
    		stopButton.setText(Messages.getString("Stop"));
            stopButton.setDefaultCapable(true);
    		stopButton.addActionListener(new StopRecordingListener2(this));
            setSize(310, 125);
            setResizable(false);
            setModal(true);
            // Closing the window does nothing; recording is ended with the
            // stop button.
    		setDefaultCloseOperation(javax.swing.JDialog.DO_NOTHING_ON_CLOSE);
    		getContentPane().setLayout(null);
    		getContentPane().add(messageLabel);
    		getContentPane().add(lengthLabel);
    		getContentPane().add(stopButton);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Position the dialog just below the owner dialog.
        setLocationRelativeTo(frame);
        // The dialog is moved 50 pixels below its centered position.
        setLocation(getX(),getY()+50);
    }

    

    public final void run() {
        // define the required attributes for our line,
        // and make sure a compatible line is supported.
        AudioFormat format = new AudioFormat(44100, 16, 1, true, true);
        // The format is 44.1 kHz, 16-bit, mono, signed and big-endian, which makes one frame 2
        // bytes. If no such line is supported, the dialog hides and shows an error, and nothing
        // reaches the owner.
        DataLine.Info info = new DataLine.Info(TargetDataLine.class, format);
        if (!AudioSystem.isLineSupported(info)) {
            System.out.println("Line matching " + info + " not supported.");
            setVisible(false);
            com.gallarel.util.ErrorReporter.showError(
                    Messages.getString("LinkEditorDialog.AudioInputDeviceNotFound"), getParent());
            return;
        }
        // get and open the target data line for capture.
        try {
            line = (TargetDataLine) AudioSystem.getLine(info);
            line.open(format, line.getBufferSize());
        } catch (LineUnavailableException e) {
        	System.out.println(Messages.getString("LinkEditorDialog.UnableToOpenLine") + e);
            setVisible(false);
            return;
        } catch (Exception e) {
            System.out.println(e.toString());
            setVisible(false);
            return;
        }
        // capture audio until a stop is requested
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int frameSizeInBytes = format.getFrameSize();
        // The read chunk is an eighth of the line buffer, taken as frames and then multiplied by
        // the 2-byte frame size. For example, an 88200-byte buffer gives 11025 frames, or 22050
        // bytes per read.
        int bufferLengthInFrames = line.getBufferSize() / 8;
        int bufferLengthInBytes = bufferLengthInFrames * frameSizeInBytes;
        byte[] data = new byte[bufferLengthInBytes];
        int numBytesRead;

        line.start();
        
        while (!this.stopRequested) {
            // A return of -1 ends the capture just as a stop request does.
            if ((numBytesRead = line.read(data, 0, bufferLengthInBytes)) == -1) {
                break;
            }
            out.write(data, 0, numBytesRead);
            // Dividing by 1000 turns microseconds into milliseconds, and dividing again gives
            // seconds. For example, 2,500,000 µs becomes 2500 ms and then 2.5 s.
            long microsecondLength = line.getMicrosecondPosition()/1000;
            double seconds = microsecondLength / 1000.0;
            lengthLabel.setText(Messages.getString("LinkEditorDialog.Length")+seconds);
        }

        // stop and close the line.
        line.stop();
        line.close();
        line = null;
        

        // stop and close the output stream
        try {
            out.flush();
            out.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // load bytes into the audio input stream for playback

        byte audioBytes[] = out.toByteArray();
        ByteArrayInputStream bais = new ByteArrayInputStream(audioBytes);
        // The stream length is given in frames, which is the byte count divided by 2. For example,
        // 44100 bytes give 22050 frames, or half a second.
        AudioInputStream audioInputStream = new AudioInputStream(bais, format, audioBytes.length
                / frameSizeInBytes);

        try {
            // Rewinds to the start before handing the stream over. If this fails, the dialog hides
            // and the owner gets nothing.
            audioInputStream.reset();
        } catch (Exception ex) {
            ex.printStackTrace();
            setVisible(false);
            return;
        }
        // The owner receives the recording before the dialog is hidden.
        owner.useRecordedSound(audioInputStream);
        setVisible(false);
    }
}
