<html><head><title>Newsletters</title></head><body>
<div class="site-header">HealthyChildren.org</div>
<div class="bread-crumb">Home</div>
<div class="site-main">
<div id="ctl00_cphContentMain_RichHtmlField1__ControlWrapper_RichHtmlField"><div id="ctl00_cphPageContent_PublishingPageContentField__ControlWrapper_RichHtmlField" class="ms-rtestate-field"><h2>Newsletter Archives</h2><p><a href="http://www.healthychildren.org/English/tips-tools/newsletters/Pages/Winter-2015.aspx">Winter 2015</a></p><p><a href="http://www.healthychildren.org/English/tips-tools/newsletters/Pages/Spring-2015.aspx">Spring 2015</a></p></div></div>
</div>
<div class="site-footer clearfix">Pages of the stand-in server</div>
</body></html>
