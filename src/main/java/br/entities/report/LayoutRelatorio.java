/*
 * Builds the DynamicJasper styles that BaseReport applies to the title, column headers, detail
 * cells and alternating rows. Every getter returns a new Style, so changing one returned style
 * leaves the others untouched.
 */
package br.entities.report;

import ar.com.fdvs.dj.domain.Style;
import ar.com.fdvs.dj.domain.constants.Border;
import ar.com.fdvs.dj.domain.constants.Font;
import ar.com.fdvs.dj.domain.constants.HorizontalAlign;
import ar.com.fdvs.dj.domain.constants.Transparency;
import ar.com.fdvs.dj.domain.constants.VerticalAlign;

import java.awt.Color;

public class LayoutRelatorio
{

  public static Style getTitleStyle()
  {
    Style titleStyle = new Style();
    titleStyle.setFont(new Font(18, "Verdana", true)); // size, name, isBold
    return titleStyle;
  }

  public static Style getHeaderStyle()
  {
    Style headerStyle = new Style();
    headerStyle.setFont(new Font(10, "Arial", true));
    headerStyle.setBorderBottom(Border.PEN_2_POINT());
    headerStyle.setHorizontalAlign(HorizontalAlign.LEFT);
    headerStyle.setVerticalAlign(VerticalAlign.BOTTOM);

    // The header is opaque, so its white background is painted behind the black text.
    headerStyle.setBackgroundColor(Color.WHITE);
    headerStyle.setTextColor(Color.BLACK);
    headerStyle.setTransparency(Transparency.OPAQUE);
    return headerStyle;
  }

  public static Style getDetailStyle()
  {
    Style detailStyle = new Style();
    detailStyle.setFont(new Font(8, "Verdana", false));
    detailStyle.setBackgroundColor(Color.WHITE);
    // Transparent mode leaves the white background unpainted, which lets the light gray odd-row
    // band show through the detail cells when striping is on.
    detailStyle.setTransparency(Transparency.TRANSPARENT);
    return detailStyle;
  }

  public static Style getOddRowStyle()
  {
    Style oddRowStyle = new Style();
    oddRowStyle.setBackgroundColor(Color.LIGHT_GRAY);
    oddRowStyle.setTransparency(Transparency.TRANSPARENT);
    return oddRowStyle;
  }
}
