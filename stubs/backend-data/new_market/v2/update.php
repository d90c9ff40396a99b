<?xml version="1.0" encoding="utf-8"?>
<update>
    <version>2</version>
    <downloadurl>new_market/apk/market.apk</downloadurl>
    <changelog>Version 2.0: faster downloads\nNew download centre</changelog>
</update>
