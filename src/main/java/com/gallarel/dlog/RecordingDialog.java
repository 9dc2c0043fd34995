/*
 * Records audio from an input line as 44.1 kHz, 16-bit, mono, signed big-endian PCM and hands it
 * to a PageNarrationDialog. The constructor lays out a small modal window with absolutely
 * positioned parts: a label, a running-length label and a Stop button. run() opens a capture line
 * and reads into memory until the stopped flag is set or the line ends. It then wraps the bytes as
 * an AudioInputStream for saveRecording and hides the window. Every return from run hides the
 * dialog, because the window's close box does nothing.
 */
package com.gallarel.dlog;

import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;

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
import javax.swing.WindowConstants;

public final class RecordingDialog extends JDialog implements Runnable {
  
  private JLabel statusLabel = new JLabel();

  private TargetDataLine line;

  private JButton stopButton = new JButton();

  /**
   * Volatile so that a change made on another thread is seen by the capture loop in run.
   */
  volatile boolean stopped = false;

  private PageNarrationDialog parent;

  public RecordingDialog(PageNarrationDialog dialog, JDialog parent) {
    super(parent);
    this.parent = dialog;
    try
    {
      // Pressing Enter activates Stop, since it is the default button.
      getRootPane().setDefaultButton(stopButton);
      JLabel label = new JLabel();
      label.setBounds(20, 10, 250, 20);
      label.setText(Messages.getString("Recording")); //$NON-NLS-1$

      statusLabel.setBounds(40, 42, 180, 24);
      Font f = statusLabel.getFont();
      f = new Font(f.getName(), Font.BOLD, f.getSize() + 2);
      statusLabel.setFont(f);
      stopButton.setBounds(210, 35, 90, 28);
      stopButton.setText(Messages.getString("Stop")); //$NON-NLS-1$
      stopButton.setDefaultCapable(true);
      stopButton.addActionListener(new StopRecordingListener(this));

      setSize(310, 125);
      setResizable(false);
      setModal(true);
      // The close box is ignored; the dialog is hidden only from code, as when run finishes.
      setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      getContentPane().setLayout(null);
      getContentPane().add(label);
      getContentPane().add(statusLabel);
      getContentPane().add(stopButton);
    } catch (Exception e)
    {
      e.printStackTrace();
    }
    this.setLocationRelativeTo(parent);
    // Placed 50 pixels below the position centred over the parent.
    setLocation(this.getX(), this.getY() + 50);
  }

  public final void run() {

    // define the required attributes for our line,
    // and make sure a compatible line is supported.

    AudioFormat format = new AudioFormat(44100.0f, 16, 1, true, true);
    
    // create a line

    DataLine.Info info = new DataLine.Info(TargetDataLine.class, format);
    // If no matching capture line exists, the dialog hides and an error is shown instead of
    // recording.
    if (!AudioSystem.isLineSupported(info))
    {
      System.out.println("Line matching " + info //$NON-NLS-1$
          + " not supported."); //$NON-NLS-1$
      setVisible(false);
      ErrorReporter.showError(
          Messages.getString("PageProperties.InputAudioNotFound"), //$NON-NLS-1$
          getParent());
      return;
    }
    try
    {
      line = (TargetDataLine) AudioSystem.getLine(info);
      // The line is opened with its own default buffer size.
      line.open(format, line.getBufferSize());
    } catch (LineUnavailableException ex)
    { // handle the error
      System.out.println(Messages
          .getString("PageProperties.UnableToOpenLine") + ex); //$NON-NLS-1$
      setVisible(false);
      return;
    } catch (Exception ex)
    {
      System.out.println(ex.toString());
      setVisible(false);
      return;
    }

    // start capturing

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    int frameSizeInBytes = format.getFrameSize();
    // Each read takes a quarter of the line buffer. With an 88200-byte buffer, 88200 / 8 = 11025,
    // times the 2-byte frame, gives 22050 bytes, a quarter second of audio.
    int bufferLengthInFrames = line.getBufferSize() / 8;
    int bufferLengthInBytes = bufferLengthInFrames * frameSizeInBytes;
    byte[] data = new byte[bufferLengthInBytes];
    int numBytesRead;

    line.start();

    while (!stopped)
    {
      // A read of -1 ends the loop even if stopped is still false.
      if ((numBytesRead = line.read(data, 0, bufferLengthInBytes)) == -1)
      {
        break;
      }
      out.write(data, 0, numBytesRead);
      // Converts microseconds to seconds in two steps: 2345678 becomes 2345 ms and is shown as
      // 2.345.
      long l = (line.getMicrosecondPosition() / 1000);
      double secs = l / 1000d;
      statusLabel.setText(Messages
          .getString("PageProperties.Length") + String.valueOf(secs)); //$NON-NLS-1$
    }
    // we reached the end of the stream.
    // stop and close the line.

    line.stop();
    line.close();
    // Cleared after closing; only run assigns the line again.
    line = null;

    // stop and close the output stream

    try
    {
      out.flush();
      out.close();
    } catch (IOException ex)
    {
      ex.printStackTrace();
    }
    // load bytes into the audio input stream

    byte[] samples = out.toByteArray();

    ByteArrayInputStream input = new ByteArrayInputStream(samples);
    // The frame count is the byte count divided by the frame size: 88200 bytes at 2 bytes per
    // frame is 44100 frames, one second.
    AudioInputStream ais = new AudioInputStream(input, format, samples.length
        / frameSizeInBytes);

    try {
      ais.reset();
    } catch (Exception ex)
    {
      ex.printStackTrace();
      setVisible(false);
      return;
    }
    // The finished stream goes to the narration dialog before this dialog hides.
    parent.saveRecording(ais);
    setVisible(false);
  }
}
