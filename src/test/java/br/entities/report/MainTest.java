package br.entities.report;

import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Frame;
import java.io.File;

import net.sf.jasperreports.view.JasperViewer;

import org.junit.Test;

/**
 * Precisa de um display (xvfb-run no CI).
 */
public class MainTest
{
  @Test
  public void mainGravaPdfEAbreVisualizador() throws Exception
  {
    // a pasta fixa de Main: fora do Windows é um arquivo de nome "C:\temp\Pais.pdf" no diretório atual
    File pdf = new File("C:\\temp\\Pais.pdf");
    try
    {
      Main.main(new String[0]);
      assertTrue(pdf.length() > 0);
      EventQueue.invokeAndWait(() -> {
        for (Frame frame : Frame.getFrames())
        {
          if (frame instanceof JasperViewer)
          {
            assertTrue(frame.isShowing());
            // dispose, não fechar: o fechamento do visualizador chama System.exit
            frame.dispose();
            return;
          }
        }
        throw new AssertionError("JasperViewer não foi aberto");
      });
    }
    finally
    {
      pdf.delete();
    }
  }
}
