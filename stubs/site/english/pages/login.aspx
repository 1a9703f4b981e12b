<html><head><title>Log In</title></head><body>
<div class="site-header">HealthyChildren.org<div id="ctl00_cphSiteHeader_SiteHeader_pnlLoggedOut">Log In | Register</div></div>
<div class="bread-crumb">Home</div>
<div class="site-main">
<h2>Log In</h2><form><p>Email <input type="text" name="email"></p><p>Password <input type="password" name="password"></p><p><input type="submit" value="Log In"></p></form>
</div>
<div class="content-right"><div id="ctl00_cphContentRight_SiteSearch_pnlSiteSearch">Search</div></div>
<div class="site-footer clearfix">Pages of the stand-in server</div>
</body></html>
