<html><head><title>Find a Pediatrician</title></head><body>
<div class="site-header">HealthyChildren.org</div>
<div class="bread-crumb">Home</div>
<div class="site-main">
<div id="ctl00_cphContentMain_RichHtmlField1__ControlWrapper_RichHtmlField"><h2>Find a Pediatrician</h2><p>Search the referral service by city or zip code to find a pediatrician near you.</p></div><div class="content-right">More</div>
</div>
<div class="site-footer clearfix">Pages of the stand-in server</div>
</body></html>
