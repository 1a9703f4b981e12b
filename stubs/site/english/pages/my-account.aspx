<html><head><title>My Account</title></head><body>
<div class="site-header">HealthyChildren.org</div>
<div class="bread-crumb">Home</div>
<div class="site-main">
<h2>My Account</h2><p>Your profile, password and newsletter settings.</p>
</div>
<div class="content-right"><div id="ctl00_cphContentRight_SiteSearch_pnlSiteSearch">Search</div></div>
<div class="site-footer clearfix">Pages of the stand-in server</div>
</body></html>
