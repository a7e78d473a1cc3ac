<!-- Splits $text into lines of $w - 1 characters, separated by line feeds (the field's splitAt is $w - 1). -->
<xsl:template name="split-string">
  <xsl:param name="text" />
  <xsl:param name="w" />
  <xsl:choose>
    <xsl:when test="string-length($text) &gt;= $w">
      <xsl:value-of select="substring($text, 1, $w - 1)" />
      <xsl:text>&#10;</xsl:text>
      <xsl:call-template name="split-string">
        <xsl:with-param name="text" select="substring($text, $w)" />
        <xsl:with-param name="w" select="$w" />
      </xsl:call-template>
    </xsl:when>
    <xsl:otherwise>
      <xsl:value-of select="$text" />
    </xsl:otherwise>
  </xsl:choose>
</xsl:template>
