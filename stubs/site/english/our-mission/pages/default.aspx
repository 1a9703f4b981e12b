<html><head><title>About</title></head><body>
<div class="site-header">HealthyChildren.org</div>
<div class="bread-crumb">Home</div>
<div class="site-main">
<div id="ctl00_cphContentMain_RichHtmlField1__ControlWrapper_RichHtmlField"><h2>Our Mission</h2><p>Trusted information for parents from pediatricians.</p></div>
</div>
<div class="site-footer clearfix">Pages of the stand-in server</div>
</body></html>
