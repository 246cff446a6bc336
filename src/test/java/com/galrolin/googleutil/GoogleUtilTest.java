package com.galrolin.googleutil;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GoogleUtilTest {

  @Test
  public void forHTMLEscapesSpecialCharacters() {
    assertEquals("&eacute;t&eacute; &#39; &#39; &#39; &#45; &auml;",
        GoogleUtil.forHTML("Ã©tÃ© â€™ ' \u2019 \u2013 Ã¤"));
  }

  @Test
  public void readContentsCutsContentsUpToFooter() {
    assertEquals("<div id=\"contents\">l&#39;a</div>",
        GoogleUtil.readContents("<body><div id=\"contents\">l'a</div><div id=\"footer\">f</div></body>"));
  }
}
