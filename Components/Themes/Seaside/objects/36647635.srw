<?xml version="1.0" encoding="UTF-8"?>
<document>
 <paragraph align="CENTER">
  <content fontsize="14" fontstyle="0" colorRed="0" colorGreen="0" colorBlue="0" fontname="Serif">Caption</content>
 </paragraph>
</document>

