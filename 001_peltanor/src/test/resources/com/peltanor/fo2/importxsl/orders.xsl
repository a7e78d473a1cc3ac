<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">
  <xsl:param name="title"/>
  <xsl:template match="/">
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="main" page-width="21cm" page-height="29.7cm" margin-left="1cm" margin-right="1cm">
          <fo:region-body region-name="body" margin-top="2cm"/>
          <fo:region-before region-name="header" extent="1.5cm"/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="main">
        <fo:static-content flow-name="header">
          <fo:block font-size="14pt" font-weight="bold">Orders</fo:block>
        </fo:static-content>
        <fo:flow flow-name="body">
          <fo:block>Customer: <xsl:value-of select="order/customer"/></fo:block>
          <fo:table>
            <fo:table-column column-width="12cm"/>
            <fo:table-column column-width="7cm"/>
            <fo:table-header>
              <fo:table-row><fo:table-cell><fo:block>Item</fo:block></fo:table-cell><fo:table-cell><fo:block>Price</fo:block></fo:table-cell></fo:table-row>
            </fo:table-header>
            <fo:table-body>
              <xsl:for-each select="order/item">
                <fo:table-row>
                  <fo:table-cell><fo:block><xsl:value-of select="name"/></fo:block></fo:table-cell>
                  <fo:table-cell><fo:block><xsl:call-template name="money"><xsl:with-param name="v" select="price"/></xsl:call-template></fo:block></fo:table-cell>
                </fo:table-row>
              </xsl:for-each>
            </fo:table-body>
          </fo:table>
          <xsl:if test="order/note"><fo:block font-style="italic"><xsl:value-of select="order/note"/></fo:block></xsl:if>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>
  <xsl:template name="money"><xsl:param name="v"/><xsl:value-of select="format-number($v, '0.00')"/></xsl:template>
</xsl:stylesheet>
