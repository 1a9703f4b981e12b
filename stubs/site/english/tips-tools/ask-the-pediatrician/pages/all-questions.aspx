<html><head><title>Ask the Pediatrician</title></head><body>
<div class="site-header">HealthyChildren.org</div>
<div class="bread-crumb">Home</div>
<div class="site-main">
<div class="ask-pediatrician-banner">Ask the Pediatrician</div><div class="rail-left">Topics</div><div id="ctl00_cphContentMain_RichHtmlField1__ControlWrapper_RichHtmlField"><h2>Questions</h2><p><a href="/English/tips-tools/ask-the-pediatrician/Pages/Fever.aspx">When is a fever too high?</a></p><p><a href="/English/tips-tools/ask-the-pediatrician/Pages/Teething.aspx">How long does teething last?</a></p></div><div class="content-right">More</div>
</div>
<div class="site-footer clearfix">Pages of the stand-in server</div>
</body></html>
